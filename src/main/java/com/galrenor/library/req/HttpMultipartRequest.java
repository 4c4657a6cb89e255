/*
 * Uploads one local file plus text fields to the UPLOAD_MEDIA endpoint as a multipart/form-data
 * POST over HttpURLConnection, then reports the outcome to a MultiPartListener. getInstance lazily
 * creates one shared instance, so the boundary fixed when that instance is built is reused for
 * every upload. UploadData does all network I/O on the calling thread and blocks until the status
 * arrives, so it must run off Android's main thread. Each call stores its listener on the instance
 * first, and every outcome, whether success, HTTP error or exception, goes to that listener.
 */
package com.galrenor.library.req;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.MultiPartListener;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.UIApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpMultipartRequest {
    private static HttpMultipartRequest mInstance;
    String twoHyphens = "--";
    /**
     * Each part starts with "--" plus this value, and the body ends with "--", this value and
     * "--", matching the boundary declared in the Content-Type header.
     */
    String boundary = "apiclient-" + System.currentTimeMillis();
    String lineEnd = "\r\n";
    MultiPartListener listener;

    public static HttpMultipartRequest getInstance() {
        if (!GalreNorUtil.hasValue(mInstance)) {
            mInstance = new HttpMultipartRequest();
        }

        return mInstance;
    }

    public void UploadData(Map<String, String> parm, String subPath, String media_path, MultiPartListener execute) {
        DataOutputStream outputStream;
        this.listener = execute;
        String pkg_name = UIApplication.getContext().getPackageName();
        String token = GalreNorSharedPreferences.getToken();
        // Only the last path segment is sent as the filename; for example "/sdcard/pics/a.jpg"
        // becomes "a.jpg".
        String[] array_path = media_path.split("/");
        int media_path_len = array_path.length;
        try {
            File file = new File(media_path);

            FileInputStream fileInputStream = new FileInputStream(file);
            URL url = new URL(ServiceApiCall.getUrl(R.string.UPLOAD_MEDIA));

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setRequestProperty("app-package", pkg_name);
            connection.setRequestProperty("token", token);

            outputStream = new DataOutputStream(connection.getOutputStream());

            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            // The file part comes first and is named by subPath. getMimeType then derives its type
            // from the extension, for example jpg to image/jpeg.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + subPath + "\"; filename=\"" + array_path[media_path_len - 1] + "\"" + lineEnd);
            outputStream.writeBytes("Content-Type: " + (getMimeType(media_path)) + lineEnd);
            outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

            outputStream.writeBytes(lineEnd);

            // create a buffer of maximum size
            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            // Copies the file in chunks of at most 1048576 bytes, sized by available(). Example: a
            // 2621440-byte file goes out as 1048576, 1048576 and 524288 bytes; the next read asks
            // for 0 bytes, returns 0 and ends the loop. An empty file writes no bytes.
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            outputStream.writeBytes(lineEnd);
            // Each map entry becomes its own text/plain part, with the value written as UTF-8. A
            // null value throws inside the try and is reported as error code 1.
            for (String i : parm.keySet()) {
                String val = parm.get(i);

                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + i + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.write(val.getBytes("UTF-8"));
                outputStream.writeBytes(lineEnd);
            }
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // A status other than 200 reports an error only; a 200 hands over the response.
            if (200 != connection.getResponseCode()) {
                this.listener.onErrorListener(connection.getResponseCode(), connection.getResponseMessage());
                Log.d("==>>", "Failed to upload code:" + connection.getResponseCode() + " " + connection.getResponseMessage());
            } else {
                Log.d("==>>", "Failed to upload code:" + connection.getResponseCode() + " " + connection.getResponseMessage());
                InputStream responseStream = connection.getInputStream();
                this.listener.onResponseListener(convertStreamToString(responseStream));
                responseStream.close();
            }

            fileInputStream.close();

            outputStream.flush();
            outputStream.close();
        } catch (Exception ex) {
            Log.d("==>>", "exception 1" + ex.getMessage());
            // Any exception, from a missing file to a failed connection, reaches the listener as
            // code 1 with the exception's message.
            this.listener.onErrorListener(1, ex.getMessage());
        }
    }

    /**
     * Reads the body line by line. readLine drops line breaks, so a multi-line response comes back
     * joined into one string. The stream is closed in finally, and a read failure returns whatever
     * was read so far.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("==>", "response->>>" + sb.toString());
        return sb.toString();
    }

    private String getMimeType(String url) {
        String type = null;
        // Returns null when no extension can be read or when MimeTypeMap does not know the
        // extension.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
