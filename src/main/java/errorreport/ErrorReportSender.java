/*
 * Builds error reports as string maps and sends them through the analytics NetworkClient as
 * ErrorReportRequests, with itself as the callback. When a request fails, onHttpResponse
 * serializes the report map into one line and appends it to the private file "ehwr".
 * loadErrorsFromFile later reads that file back, enqueues one request per line and deletes it. The
 * public context fields are set from outside and copied into every report built afterwards.
 */
package errorreport;

import android.content.Context;

import app.core.GameApplication;
import app.core.GameManager2;
import app.network.HttpRequest;
import app.network.NetworkClient;
import app.network.RequestCallback;
import app.util.Logger;

import app.countries.EnumRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ErrorReportSender implements RequestCallback {

    /**
     * Context copied into every report; set through ErrorHandlerImpl.setErrorContext and
     * setPlayerId.
     */
    public String card = "";
    public long cid = 0L;
    
    public String parameters = "";
    private NetworkClient networkClient;
    public long uid = 0L;
    public String windows = "";

    public ErrorReportSender() {
        this.networkClient = GameManager2.getInstance().getAnalytics();
    }

    /**
     * MD5 hex digest of a fixed prefix followed by the numeric code and a seconds timestamp, so
     * reports with the same code in the same second get the same ticket. For example, code 5 at
     * 1000 seconds hashes the prefix followed by "5" and "1000".
     */
    private String generateTicket(EnumRegistry.ErrorCode paramErrorCode, long paramLong) {
        return com.google.common.hash.Hashing.md5().hashString("TICKET_SALT" + paramErrorCode.getCode() + paramLong, java.nio.charset.Charset.defaultCharset()).toString();
    }

    /**
     * Joins entries as key, separator, value, with a second separator between entries; the order
     * follows HashMap iteration. An empty map gives an empty string.
     */
    private String serializeParams(HashMap<String, String> paramHashMap) {
        String str = "";
        for (Map.Entry<String, String> entry : paramHashMap.entrySet()) {
            if (!str.isEmpty())
                str = str + "\u2593";
            str = str + entry.getKey() + "\u2592" + entry.getValue();
        }
        return str;
    }

    /**
     * Reverses serializeParams for one stored line. An entry that splits into fewer than two parts
     * is dropped, and that includes an empty value, because split discards trailing empty strings.
     * If a part splits into more than two pieces, only the first two are kept.
     */
    private HashMap<String, String> parseParams(String paramString) {
        HashMap<String, String> hashMap = new HashMap<>();
        for (String str : paramString.split("\u2593")) {
            String[] arrayOfString = str.split("\u2592");
            if (arrayOfString.length > 1)
                hashMap.put(arrayOfString[0], arrayOfString[1]);
        }
        return hashMap;
    }

    @Override
    public void onHttpResponse(HttpRequest paramHttpRequest, int paramInt) {
        // Called when a request fails; the report is kept on disk so that loadErrorsFromFile can
        // send it again.
        Logger.logWarning("ErrorReporter onResponseError-> errorCode: " + paramInt + " url: " + paramHttpRequest.getUrl());
        if (paramHttpRequest instanceof HttpRequest.ErrorReportRequest) {
            saveErrorsToFile(serializeParams(((HttpRequest.ErrorReportRequest) paramHttpRequest).getReport()));
        }
    }

    /**
     * Timestamp is in whole seconds, and the same value is used for both the ticket and err_date.
     * parameters gets the message as given, without the stored context parameters.
     */
    public HashMap<String, String> buildErrorMap(EnumRegistry.ErrorCode paramErrorCode, long paramLong, String paramString1, String paramString2) {
        long l = System.currentTimeMillis() / 1000L;
        String str = generateTicket(paramErrorCode, l);
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("ticket", str);
        hashMap.put("edid", String.valueOf(paramErrorCode.getCode()));
        hashMap.put("uid", String.valueOf(this.uid));
        hashMap.put("cid", String.valueOf(this.cid));
        hashMap.put("gid", String.valueOf(paramLong));
        hashMap.put("service_type", "3");
        hashMap.put("windows", this.windows);
        hashMap.put("card", this.card);
        hashMap.put("err_date", String.valueOf(l));
        hashMap.put("parameters", paramString1);
        hashMap.put("call_stack", paramString2);
        return (HashMap)hashMap;
    }

    /**
     * Builds the same fields as buildErrorMap in the same fixed order, but as a single
     * separator-joined string, with the stored context parameters appended to the first string.
     */
    public String buildErrorString(EnumRegistry.ErrorCode paramErrorCode, long paramLong, String paramString1, String paramString2) {
        long l = System.currentTimeMillis() / 1000L;
        String str1 = generateTicket(paramErrorCode, l);
        long l1 = paramErrorCode.getCode();
        long l2 = this.uid;
        long l3 = this.cid;
        String str2 = this.windows;
        String str3 = this.card;
        paramString1 = paramString1 + this.parameters;
        return "ticket" + "\u2593" + str1 + "\u2592edid" + "\u2593" + l1 + "\u2592uid" + "\u2593" + l2 + "\u2592cid" + "\u2593" + l3 + "\u2592gid" + "\u2593" + paramLong + "\u2592service_type" + "\u2593" + "3" + "\u2592windows" + "\u2593" + str2 + "\u2592card" + "\u2593" + str3 + "\u2592err_date" + "\u2593" + l + "\u2592parameters" + "\u2593" + paramString1 + "\u2592call_stack" + "\u2593" + paramString2;
    }

    /**
     * The second string ends up as call_stack and the first as parameters.
     */
    public void sendErrorReport(EnumRegistry.ErrorCode paramErrorCode, long paramLong, String paramString1, String paramString2) {
        sendReport(paramErrorCode, buildErrorMap(paramErrorCode, paramLong, paramString1, paramString2));
    }

    public void sendReport(EnumRegistry.ErrorCode paramErrorCode, HashMap<String, String> paramHashMap) {
        HttpRequest httpRequest = new HttpRequest.ErrorReportRequest(paramHashMap, this);
        // Only unhandled-exception reports are marked aborted before being enqueued.
        if (paramErrorCode == EnumRegistry.ErrorCode.ANDROID_UNHANDLED_EXCEPTION)
            httpRequest.setAborted(true);
        this.networkClient.enqueue(httpRequest);
    }

    public void sendErrorWithParams(EnumRegistry.ErrorCode paramErrorCode, long paramLong, String paramString1, String paramString2) {
        // Appends the stored context parameters to the message before building the map.
        sendErrorReport(paramErrorCode, paramLong, paramString1 + this.parameters, paramString2);
    }

    public void saveErrorsToFile(String paramString) {
        try {
            File file = GameApplication.getAppContext().getFileStreamPath("ehwr");
            FileOutputStream fileOutputStream;
            // A newline goes before each appended report but not before the first, so the file
            // holds exactly one report per line, which is how loadErrorsFromFile reads it.
            if (file.exists()) {
                paramString = "\n" + paramString;
                fileOutputStream = GameApplication.getAppContext().openFileOutput(file.getName(), Context.MODE_APPEND);
            } else {
                fileOutputStream = GameApplication.getAppContext().openFileOutput(file.getName(), Context.MODE_PRIVATE);
            }
            // All failures are only printed.
            try {
                fileOutputStream.write(paramString.getBytes());
            } finally {
                fileOutputStream.close();
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Resends every stored line as a new request with this class as callback, so a request that
     * fails again is written back to the file by onHttpResponse.
     */
    public void loadErrorsFromFile() {
        File file = GameApplication.getAppContext().getFileStreamPath("ehwr");
        if (file.exists()) {
            try {
                FileInputStream inputStream = GameApplication.getAppContext().openFileInput(file.getName());
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                try {
                    while (true) {
                        String str = bufferedReader.readLine();
                        if (str == null)
                            break;
                        HttpRequest.ErrorReportRequest errorReportRequest = new HttpRequest.ErrorReportRequest(parseParams(str), this);
                        this.networkClient.enqueue(errorReportRequest);
                    }
                } finally {
                    bufferedReader.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Deletion runs even if reading threw part way, so any lines not yet enqueued are
            // lost.
            file.delete();
        }
    }

    @Override
    public void onRequestFinished(HttpRequest paramHttpRequest) {
        Logger.logVerbose("ErrorReporter onResponse-> " + paramHttpRequest.getUrl());
    }
}
