/*
 * Asks the server to delete one note, named by its server id in the query string of the parent's
 * base URL.
 */
package com.android.cheyooh.f.task;

import android.content.Context;

import com.android.cheyooh.result.DeleteNoteResultData;

/**
 * 记一笔删除引擎
 */
public class DeleteNoteNetEngine extends BaseNetEngine {
    private String noteServerId;
    
    public DeleteNoteNetEngine(String noteServerId) {
        this.noteServerId = noteServerId;
        this.requestMode = 0;
        this.resultData = new DeleteNoteResultData();
    }
    
    @Override
    protected String getUrl() {
        return "delete_note_v3";
    }
    
    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        } else {
            // The id is appended as is, without URL encoding. For id 42 and base "x?a=1" the
            // result is "x?a=1&note_server_id=42".
            if (url.indexOf("?") > 0) {
                url += "&note_server_id=" + noteServerId;
            } else {
                url += "?note_server_id=" + noteServerId;
            }
            return url;
        }
    }

}
