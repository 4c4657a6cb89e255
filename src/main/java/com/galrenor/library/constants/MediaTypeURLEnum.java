package com.galrenor.library.constants;

/**
 * Kind of media attached to a question, matched against its QuestionMediaTypeId.
 */
public enum MediaTypeURLEnum {
    /**
     * Ids must equal the QuestionMediaTypeId values they are matched against.
     */
    IMAGE_URL(1),
    AUDIO_URL(2),
    VIDEO_URL(3);

    final int id;

    MediaTypeURLEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
