/*
 * Exports one survey's saved answers to CSV files on external storage, running the database reads
 * and file writes on an AsyncTask worker thread. saveSurvey loads the answer masters, section
 * questions, answers and media for a survey id, then hands them to generateCSV, which writes one
 * header row and one row per answer master. Questions of answer type 37 that name a sub-form
 * survey call saveSurvey again, so each sub-form gets its own CSV in the same folder.
 * exportDataCount is shared across these nested calls and counts every row written.
 */
package com.galrenor.library.service;

import android.os.AsyncTask;
import android.os.Environment;

import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.ExportAnswer;
import com.galrenor.library.model.ExportQuestion;
import com.galrenor.library.req.AnswerUploadReq;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.BaseActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * onPreExecute and onPostExecute run on the UI thread, but onError can be called from
 * doInBackground on the worker thread, so listeners must not touch views directly in onError.
 */
public class AsyncGenerateCSVTask extends AsyncTask<Void, Void, Boolean> {

    private static final String DOUBLE_QUOTES = "\"";
    private static final String COMMA_DELIMITER = ",";
    private static final String NEW_LINE_SEPARATOR = "\n";
    private final SurveyMasterTable surveyMasterTable;
    private final GenerateCSVListener listener;
    /**
     * Counts data rows written across the top-level export and every nested sub-form export of one
     * run; it is reset in onPreExecute.
     */
    int exportDataCount = 0;

    public AsyncGenerateCSVTask(SurveyMasterTable surveyMasterTable, GenerateCSVListener listener) {
        this.surveyMasterTable = surveyMasterTable;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPreExecute();
        }
        exportDataCount = 0;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The top-level call uses the survey name plus the current millis as the folder name,
            // the plain survey name as the file name, and a null parent question id.
            saveSurvey(surveyMasterTable.getName() + "_" + System.currentTimeMillis(), surveyMasterTable.getId(), null, surveyMasterTable.getName());
        } catch (Exception ex) {
            GalreNorUtil.logE(ex);
        }
        // The result is always false; onPostExecute does not read it and only notifies the
        // listener.
        return false;
    }

    /**
     * parentSurveyName names the folder, csvFileName names the file, and parentQuestionId is the
     * question that opened this sub-form (null at top level); generateCSV uses it to filter rows.
     */
    private void saveSurvey(String parentSurveyName, Integer surveyId, Integer parentQuestionId, String csvFileName) {

        try {
            List<SurveyAnswerMaster> exportMasterList = DatabaseManager.getInstance().getAnswerMastersForSurveyId(surveyId);
            // With no answer masters, no file or folder is created and the listener only gets an
            // error message.
            if (exportMasterList != null && !exportMasterList.isEmpty()) {

                List<SectionsTable> sectionsTableList = DatabaseManager.getInstance().getSectionsTable(surveyId);

                List<ExportQuestion> exportQuestionList = new ArrayList<>();

                for (SectionsTable sectionsTable : sectionsTableList) {
                    // The questions of every section become CSV columns, section by section.
                    exportQuestionList.addAll(DatabaseManager.getInstance().getQuestionForExport(surveyId,sectionsTable.getFormId()));
                    GalreNorUtil.logD("exportQuestionList : " + exportQuestionList.size());
                }

                List<ExportAnswer> exportAnswerList = new ArrayList<ExportAnswer>();

                for (SurveyAnswerMaster surveyMaster : exportMasterList) {
                    // Answers and media are looked up per survey UUID and form UUID pair, so each
                    // answer master becomes exactly one ExportAnswer.
                    AnswerUploadReq answer = DatabaseManager.getInstance().getAnswerForUpload(surveyMaster.getSurveyUUID(), surveyMaster.getFormUUID());
                    List<MediaTable> exportMediaList = DatabaseManager.getInstance().getMediaForUpload(surveyMaster.getSurveyUUID(), surveyMaster.getFormUUID());
                    ExportAnswer exportAnswer = new ExportAnswer();
                    exportAnswer.setSurveyId(surveyMaster.getSurveyId());
                    exportAnswer.setSurveyUUID(surveyMaster.getSurveyUUID());
                    exportAnswer.setFormUUID(surveyMaster.getFormUUID());
                    if (answer != null) {
                        List<AnswerUploadReq.SurveyAnswerRawApiModel> surveyAnswerRawApiModelList = answer.getSurveyAnswerRawApiModels();
                        List<ExportAnswer.AnswerDataSet> dataSetList = new ArrayList<>();
                        for (AnswerUploadReq.SurveyAnswerRawApiModel surveyAnswer : surveyAnswerRawApiModelList) {
                            // AnswerDataSet is an inner class, so it needs an enclosing
                            // ExportAnswer instance to be created.
                            ExportAnswer.AnswerDataSet dataSet = new ExportAnswer().new AnswerDataSet();
                            dataSet.setFormId(surveyAnswer.getFormId());
                            dataSet.setQuestionId(surveyAnswer.getQuestionId());
                            dataSet.setAnswer(surveyAnswer.getAnswer());
                            dataSetList.add(dataSet);
                        }
                        exportAnswer.setAnswerDataSetList(dataSetList);
                    }
                    if (exportMediaList != null && !exportMediaList.isEmpty()) {
                        exportAnswer.setMediaTableList(exportMediaList);
                    }
                    exportAnswerList.add(exportAnswer);
                }
                GalreNorUtil.logD("ExportAnswerList size : " + exportAnswerList.size());
                generateCSV(parentSurveyName, csvFileName, parentQuestionId, exportQuestionList, exportAnswerList);
            } else {
                if (listener != null) {
                    listener.onError("No Data to export.");
                }
            }

        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
            if (listener != null) {
                listener.onError("SQLException : " + e.getMessage());
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        if (listener != null) {
            listener.onPostExecute();
        }
    }

    /**
     * Builds the folder tree external storage / CSV_STORAGE_PATH / surveyName, writes the header,
     * then writes answer rows in exportAnswerList order and copies their media files beside the
     * CSV.
     */
    private void generateCSV(String surveyName, String csvFileName, Integer questionId, List<ExportQuestion> exportQuestionList, List<ExportAnswer> exportAnswerList) {

        FileWriter fileWriter = null;

        // A slash in a question text would otherwise split the name into subdirectories.
        String fName = csvFileName.replace("/", "\\");

        String path = Environment.getExternalStorageDirectory().toString();
        File root = new File(path + Constants.CSV_STORAGE_PATH);
        if (!root.exists()) {
            root.mkdirs();
        }

        long mimeSec = System.currentTimeMillis();
        Date date = new Date(mimeSec);
        File mediaFile = null;

        File f = new File(root.getPath() + "/" + surveyName);
        if (!f.exists()) {
            f.mkdirs();
        }

        // The CSV and the media folder share the formatted date, but each calls currentTimeMillis
        // separately, so their trailing numbers can differ.
        File file = new File(f.getPath() + "/" + fName + "_" + GalreNorUtil.getLogDateTimeFormater().format(date) + "_" + System.currentTimeMillis() + ".csv");
        mediaFile = new File(f.getPath() + "/" + fName + "_Media_" + GalreNorUtil.getLogDateTimeFormater().format(date) + "_" + System.currentTimeMillis());
        try {

            //Create new file if it doesn't exist; the header is only written to a new file
            if (file.exists()) {
                fileWriter = new FileWriter(file);
            } else {
                file.createNewFile();
                fileWriter = new FileWriter(file);

                //Write the CSV file header
                fileWriter.append(DOUBLE_QUOTES).append("SurveyGuid").append(DOUBLE_QUOTES).append(COMMA_DELIMITER);
                fileWriter.append(DOUBLE_QUOTES).append("FormGuid").append(DOUBLE_QUOTES);

                for (int i = 0; i < exportQuestionList.size(); i++) {
                    ExportQuestion exportQuestion = exportQuestionList.get(i);
                    // A type 37 question gets no header column; when it names a sub-form survey,
                    // that sub-form is exported first, in full, before this file's rows are
                    // written.
                    if (exportQuestion.getAnswerTypeId() == 37) {
                        if (exportQuestion.getSubFormSurveyId() != null) {
                            //Export the sub form survey into its own CSV file
                            saveSurvey(surveyName, exportQuestion.getSubFormSurveyId(), exportQuestion.getQuestionId(), exportQuestion.getQuestion());
                        }
                    } else {
                        fileWriter.append(COMMA_DELIMITER).append(DOUBLE_QUOTES).append(escapeQuotes(exportQuestion.getQuestion())).append(DOUBLE_QUOTES);
                    }
                }
            }

            // Ends the header row; rows after it are separated by newlines, with none after the
            // last one.
            fileWriter.append(NEW_LINE_SEPARATOR);
            for (int i = 0; i < exportAnswerList.size(); i++) {

                ExportAnswer exportAnswer = exportAnswerList.get(i);
                List<ExportAnswer.AnswerDataSet> answerDataSetList = exportAnswer.getAnswerDataSetList();
                List<MediaTable> mediaTableList = exportAnswer.getMediaTableList();

                List<String> answerRow = new ArrayList<>();

                // Starts true for every row and turns false only through the parent-question check
                // below.
                boolean answerIdWise = true;

                for (int j = 0; j < exportQuestionList.size(); j++) {

                    ExportQuestion exportQuestion = exportQuestionList.get(j);

                    // A null placeholder keeps answerRow index j matched to exportQuestionList
                    // index j, so unanswered questions become empty cells.
                    answerRow.add(null);

                    for (int k = 0; k < answerDataSetList.size(); k++) {
                        ExportAnswer.AnswerDataSet answerDataSet = answerDataSetList.get(k);
                        if (exportQuestion.getQuestionId().equals(answerDataSet.getQuestionId())) {
                            String answer = answerDataSet.getAnswer();
                            // Both separators end up as commas, for example "a|@#b" becomes
                            // "a|@*b" and then "a,b".
                            if (answer != null && answer.contains("|@#")) {
                                answer = answer.replace("|@#", "|@*");
                            }
                            if (answer != null && !answer.isEmpty() && answer.contains("|@*")) {
                                answer = answer.replace("|@*", ",");
                                GalreNorUtil.logD("string replace : " + answer);
                            }
                            try {
                                // For a parent-question field, the answer is parsed as an integer
                                // and compared with questionId; a row whose value differs is
                                // dropped from this file.
                                if (exportQuestion.getInfoFieldType() == Constants.INFO_FIELD_TYPE_PARENT_QUESTION) {
                                    int parentAnswerId = 0;
                                    if (answer != null) {
                                        parentAnswerId = Integer.parseInt(answer);
                                    }
                                    if (parentAnswerId == questionId)
                                        answerIdWise = true;
                                    else
                                        answerIdWise = false;

                                }
                            } catch (Exception ex) {
                                GalreNorUtil.logE(ex);
                            }
                            // The first matching answer data set wins because of the break.
                            answerRow.set(j, answer);
                            break;
                        }
                    }

                    // A media entry for the same question replaces the text answer in that cell.
                    if (mediaTableList != null) {
                        for (int k = 0; k < mediaTableList.size(); k++) {
                            MediaTable mediaTable = mediaTableList.get(k);
                            if (exportQuestion.getQuestionId().equals(mediaTable.getQuestionId())) {
                                File curFile = new File(mediaTable.getMediaPath());
                                // For path "/x/img.jpg" with caption "door" the cell is
                                // "img.jpg#door"; if the file is missing it is "#door", and with
                                // no caption just "img.jpg" or "".
                                String caption = mediaTable.getCaption() != null && !mediaTable.getCaption().isEmpty() ? "#" + mediaTable.getCaption() : "";
                                answerRow.set(j, curFile.exists() ? curFile.getName() + caption : "" + caption);
                                break;
                            }
                        }
                    }
                    // Stops filling this row once it is known to be filtered out; it is then
                    // neither written nor counted.
                    if (!answerIdWise) {
                        break;
                    }
                }

                if (answerIdWise) {
                    // The media folder is created only when a kept row has media, and every media
                    // file of that row is copied into it by file name.
                    if (mediaTableList != null && !mediaTableList.isEmpty()) {
                        if (!mediaFile.exists()) {
                            mediaFile.mkdirs();
                        }
                        for (int k = 0; k < mediaTableList.size(); k++) {
                            MediaTable mediaTable = mediaTableList.get(k);
                            File curFile = new File(mediaTable.getMediaPath());
                            BaseActivity.copyFileUsingStream(curFile, new File(mediaFile + "/" + curFile.getName()));
                        }
                    }

                    fileWriter.append(DOUBLE_QUOTES).append(exportAnswer.getSurveyUUID()).append(DOUBLE_QUOTES).append(COMMA_DELIMITER);
                    fileWriter.append(DOUBLE_QUOTES).append(exportAnswer.getFormUUID()).append(DOUBLE_QUOTES);
                    // answerRow has one entry per question, so the index also selects that
                    // question's type.
                    for (int k = 0; k < answerRow.size(); k++) {
                        // Type 37 questions have no header column, so their cell is left out too.
                        if (exportQuestionList.get(k).getAnswerTypeId() == 37) continue;
                        String data = answerRow.get(k);
                        fileWriter.append(COMMA_DELIMITER).append(DOUBLE_QUOTES).append(data != null && !data.isEmpty() ? escapeQuotes(data) : "").append(DOUBLE_QUOTES);
                    }

                    // No newline follows the last answer master's row.
                    if (i < exportAnswerList.size() - 1)
                        fileWriter.append(NEW_LINE_SEPARATOR);

                    exportDataCount++;
                }
            }
        } catch (Exception e) {
            GalreNorUtil.logD("Error in CsvFileWriter !!!");
            if (listener != null) {
                listener.onError("Exception : " + e.getMessage());
            }
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                GalreNorUtil.logD("Error while flushing/closing fileWriter !!!");
                if (listener != null) {
                    listener.onError("IOException : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Doubles each quote for CSV, so say "hi" is written as say ""hi"" inside the surrounding
     * quotes; null stays null.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace(DOUBLE_QUOTES, DOUBLE_QUOTES + DOUBLE_QUOTES);
    }

    /**
     * Callbacks for the export: start, finish and error text.
     */
    public interface GenerateCSVListener {
        void onPreExecute();

        void onPostExecute();

        void onError(String msg);
    }
}
