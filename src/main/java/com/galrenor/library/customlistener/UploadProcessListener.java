/*
 * Callbacks for an upload run: start, progress counts (total, current, valid), failure with a
 * TGResponse and message, finish with the invalid records, or no records.
 */
package com.galrenor.library.customlistener;

import com.ralvanix.service.TGResponse;

import java.util.List;

public interface UploadProcessListener {
    void updatedCount(int totalCount,int current,int valid);
    void uploadProcessStart();
    void uploadProcessFailed(TGResponse tgResponse,String message);
    void uploadProcessFinish(List<String> listInvalidRecords);
    void uploadProcessNoRecords();
}
