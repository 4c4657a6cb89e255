/*
 * Builds a multipart/form-data body by hand and hands the raw reply back through the listener.
 * getBody writes each text field from getParams(), then each file from getByteData(), opening
 * every part with a boundary line and closing the body with the boundary followed by two hyphens;
 * getBodyContentType announces that same boundary. Subclasses supply files by overriding
 * getByteData, and parseNetworkResponse passes the reply on unparsed, with cache data taken from
 * its headers.
 */
package com.galrenor.library.req;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galrenor.library.utils.GalreNorUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request whose body is multipart/form-data: the text fields of getParams(), then the files
 * of getByteData(). The raw network response goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final String TWO_HYPHENS = "--";
    private static final String LINE_END = "\r\n";
    /**
     * Fixed once per request, so the content type and every delimiter in the body name the same
     * boundary.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** A file part: the file name sent and its content. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** The file parts by field name; none unless a subclass gives them. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example with params {a=1} and no files: --apiclient-T CRLF, Content-Disposition:
        // form-data; name="a" CRLF, a blank line, 1 CRLF, then --apiclient-T-- CRLF.
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writePartHeader(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(out, entry.getValue() + LINE_END);
                }
            }
            // Files come after the text fields; each is sent as application/octet-stream with its
            // raw bytes and a trailing line end before the next delimiter.
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    writePartHeader(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + entry.getValue().fileName + "\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END);
                    out.write(entry.getValue().content);
                    write(out, LINE_END);
                }
            }
            write(out, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            GalreNorUtil.logE("VolleyMultipartRequest getBody: ", e);
        }
        return out.toByteArray();
    }

    private void writePartHeader(ByteArrayOutputStream out, String headers) throws IOException {
        // The headers passed in already end with a line end, so this extra LINE_END makes the
        // blank line that separates a part's headers from its content.
        write(out, TWO_HYPHENS + boundary + LINE_END + headers + LINE_END);
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
