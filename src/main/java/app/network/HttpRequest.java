/*
 * Builds and runs blocking HTTP requests over HttpURLConnection. Each nested subclass picks an
 * endpoint from the application config in its constructor, supplies getUrl, and implements execute
 * as a fixed sequence: open (plain, JSON or multipart), optional headers, connect or
 * connectAndStream, optional body writes or response reads, then send. The shared connection and
 * output fields carry state across these steps, so open must run before setHeader or connect, and
 * connectAndStream(true) must run before any body write. send reads the status and disconnects, so
 * it comes last. Errors are printed and surface as a false return or a result of 0.
 */
package app.network;

import app.config.ResourceEntry;
import app.config.XmlFile;
import app.core.GameApplication;
import app.core.GameManager2;
import app.player.DelayedRunner;
import app.player.Player;
import app.player.PlayerState;
import app.util.AssetFiles;
import app.util.Logger;
import app.util.PictureManager;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.util.ApplicationUpdater;
import com.garvirio.gamecommon.util.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public abstract class HttpRequest
{

    /**
     * Extra callbacks for FileDownloadRequest, used only when the HttpRequestListener passed to it
     * also implements this interface; onFileReady returning false stops the rest of the queue.
     */
    public interface RequestListener
    {
        public boolean onFileReady(HttpRequest.FileDownloadRequest req, ResourceEntry re);
        public void onProgress(HttpRequest.FileDownloadRequest req, int bytesDownloaded);
        public void onDownloadFailed(HttpRequest.FileDownloadRequest req, ResourceEntry re);
    }

    private String dashes = "--";
    /**
     * Boundary made unique per instance by the creation time in milliseconds; openMultipart
     * announces it in the Content-Type header and the part writers emit it between parts, so both
     * must use this same field.
     */
    private String boundary =  "SwA"+ Long.toString(System.currentTimeMillis()) + "SwA";
    protected HttpURLConnection connection = null;
    private HttpRequestListener listener;
    protected OutputStream output;
    /**
     * Set by any part write; send appends the closing boundary only when this is true, so a
     * request with no parts gets no terminator.
     */
    private boolean bodyWritten = false;
    private boolean aborted = false;
    protected Config.Endpoint config;
    /**
     * Shared by all requests and sent as the X-Club header by open; it stays empty until
     * setClubKey has run.
     */
    private static String clubKey = "";

    public static void setClubKey(long uid) {
        try {
            // XORs the uid with a fixed constant parsed from hex and stores the result as hex
            // text; the catch resets the key to empty.
            clubKey = Long.toHexString(uid ^ Long.parseLong("D12AF12B", 16));
        } catch (NumberFormatException nfe) {
            clubKey = "";
        }
    }

    public abstract String getUrl();
    public abstract int execute();

    public HttpRequest(HttpRequestListener listener)
    {
        this.listener = listener;
    }

    /**
     * Appends one binary part: boundary line, disposition with field and file name, octet-stream
     * headers, a blank line, the raw bytes, then CRLF. It needs output from
     * connectAndStream(true); any exception is printed and not rethrown.
     */
    public void writeFilePart(String tag, String filename, byte data[])
    {
        try
        {
            output.write((dashes + boundary + "\r\n").getBytes());
            output.write(("Content-Disposition: form-data; name=\"" + tag + "\"; filename=\"" + filename + "\"\r\n").getBytes());
            output.write(("Content-Type: application/octet-stream\r\n").getBytes());
            output.write(("Content-Transfer-Encoding: binary\r\n").getBytes());
            output.write(("\r\n").getBytes());
            output.write(data);
            output.write(("\r\n").getBytes());
            bodyWritten = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Appends one text part like writeFilePart but as text/plain, with the value placed between a
     * blank line and CRLF; getBytes encodes with the platform default charset.
     */
    public void writeTextPart(String tag, String string)
    {
        try
        {
            output.write((dashes + boundary + "\r\n").getBytes());
            output.write(("Content-Type: text/plain\r\n").getBytes());
            output.write(("Content-Disposition: form-data; name=\"" + tag + "\"\r\n").getBytes());
            output.write(("\r\n" + string + "\r\n").getBytes());
            bodyWritten = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    protected void setHeader(String header, String data) {
        connection.setRequestProperty(header, data);
    }

    /**
     * Ends the exchange by writing the closing boundary (dashes, boundary, dashes) only if a part
     * was written, then reading the status code. The finally block disconnects on every path, so
     * the connection is unusable afterwards; 0 means an IO error.
     */
    protected int send()
    {
        try
        {
            if (bodyWritten)
                output.write((dashes + boundary + dashes + "\r\n").getBytes());
            return getResponseCode();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            connection.disconnect();
        }

        return 0;
    }

    /**
     * Creates the connection for getUrl(), sets the method, the Host header from the endpoint
     * address and the X-Club header. The subclass constructor must set config first. Any exception
     * gives false, and every execute then skips the request.
     */
    protected boolean open(String method) {
        try
        {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Host", config.address);
            setHeader("X-Club", clubKey);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the connection, then enables input and output and sets JSON content and accept types;
     * these must be set before connect.
     */
    protected boolean openJson(String method) {
        boolean isOpen = open(method);

        if (isOpen) {
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
        }

        return isOpen;
    }

    /**
     * Opens for a multipart body, announcing the same boundary that writeTextPart and
     * writeFilePart emit.
     */
    protected boolean openMultipart(String method) {
        boolean isOpen = open(method);

        if (isOpen) {
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        }

        return isOpen;
    }

    /**
     * Returns null instead of throwing, for example when the server answers with an error status,
     * so callers must check for null.
     */
    protected InputStream getResponseStream()
    {
        try {
            return connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public HttpRequestListener getListener() {
        return listener;
    }

    /**
     * Reads the response as text line by line and joins the lines without separators, so newlines
     * are dropped; on an IO error it returns what was read so far, possibly an empty string.
     */
    protected String readBody()
    {
        BufferedReader reader;
        String line = null;
        StringBuilder body = new StringBuilder();
        try
        {
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            while ((line = reader.readLine()) != null)
                body.append(line);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return body.toString();
    }

    /**
     * 0 signals that no status could be read, and callers pass it on as their result.
     */
    protected int getResponseCode()
    {
        try
        {
            return connection.getResponseCode();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return 0;
    }

    public boolean isAborted() {
        return aborted;
    }

    protected boolean connect() {
        return connectAndStream(false);
    }

    /**
     * setDoOutput must come before connect, and the output stream is fetched right after, so body
     * writes go through output. With false, output is left as it was and no body can be written.
     */
    protected boolean connectAndStream(boolean doStreaming) {
        try
        {
            if (doStreaming)
                connection.setDoOutput(true);
            connection.connect();

            if (doStreaming)
                output = connection.getOutputStream();

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    /**
     * Downloads config.xml from the ftp endpoint, reverses a byte-wise XOR on every chunk, and
     * parses the text into a Document.
     */
    public static class ConfigRequest extends HttpRequest {
        private Document document = null;

        public ConfigRequest(HttpRequestListener listener) {
            super(listener);
            config = GameApplication.getInstance().getConfig().ftpAddress;
        }

        @Override
        public String getUrl() {
            return config.getHost() + "config.xml";
        }

        @Override
        public int execute() {
            if (open("GET") && connect()) {
                InputStream input = getResponseStream();

                if (input != null) {
                    try {
                        int countRead;
                        int p;
                        byte[] buffer = new byte[1024];
                        StringBuilder sb = new StringBuilder();

                        while ((countRead = input.read(buffer)) != -1) {
                            // Each byte read is XORed with the same constant, so the result does
                            // not depend on where the read buffer splits.
                            for (p = 0; p < countRead; p++)
                                buffer[p] ^= 0xB5;

                            sb.append(new String(buffer, 0, countRead));
                        }
                        // The document is stored before send, so getDocument returns it even if
                        // the status read afterwards fails.
                        document = XmlFile.parseXmlString(sb.toString());

                        // The result is the HTTP status; it is 0 when open, connect or the
                        // response stream fails.
                        return send();
                    } catch (IOException e) {
                        e.printStackTrace();
                        GameApplication.reportExceptionWithMessage(e, String.format("HttpConfigXMLRequest parsing exception"));
                    }
                }
            }

            return 0;
        }

        public Document getDocument() {
            return document;
        }
    }

    /**
     * Fetches files.xml and keeps both the raw text and the parsed Document; readBody is
     * overridden to return the cached text because the response stream has already been consumed.
     */
    public static class FilesXmlRequest extends HttpRequest {
        private Document document = null;
        private String xmlText;

        public FilesXmlRequest(HttpRequestListener listener) {
            super(listener);
            config = GameApplication.getInstance().getConfig().ftpAddress;
        }

        @Override
        public String getUrl() {
            return config.getHost() + "files.xml";
        }

        @Override
        public String readBody() {
            return xmlText;
        }

        @Override
        public int execute() {
            int result = 0;

            if (open("GET") && connect()) {
                // Calls the base reader explicitly, because this class's own readBody only returns
                // the cached field.
                xmlText = super.readBody();
                document = XmlFile.parseXmlString(xmlText);
                result = send();
            }

            return result;
        }

        public Document getDocument() {
            return document;
        }
    }

    /**
     * Sends an error report as request headers on a GET to the configured log-error path; each map
     * entry becomes one header, so keys and values must be Strings or the casts throw.
     */
    public static class ErrorReportRequest extends HttpRequest {
        private HashMap report;

        public ErrorReportRequest(HashMap map, HttpRequestListener listener) {
            super(listener);
            report = map;
            config = GameApplication.getInstance().getConfig().webAddress;
        }

        @Override
        public String getUrl() {
            return String.format("%s%s", config.getHost(), GameApplication.getInstance().getConfig().addressSuffixLogError);
        }

        @Override
        public int execute() {
            Logger.logVerbose("ErrorReportRequest.inBackground");
            int result = 0;

            if (open("GET")) {
                for (Object o : report.entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    // Headers have to be set after open and before connect.
                    setHeader((String) e.getKey(), (String) e.getValue());
                }

                if (connect()) {
                    result = send();
                }
            }

            Logger.logVerbose("ErrorReportRequest.inBackground end, responseCode:%d", result);
            return result;
        }

        public HashMap getReport() {
            return report;
        }
    }

    /**
     * Posts a JSON object with package, uid, tid and country to the payment endpoint.
     */
    public static class DeviceInfoRequest extends HttpRequest {
        private String country;
        private String tid;
        private String packageName;
        private long uid;

        public DeviceInfoRequest(String packageName, String country, String tid, long uid, HttpRequestListener listener) {
            super(listener);
            this.country = country;
            this.tid = tid;
            this.packageName = packageName;
            this.uid = uid;
            config = GameApplication.getInstance().getConfig().paymentAddress;
        }

        @Override
        public String getUrl() {
            return config.getHost();
        }

        @Override
        public int execute() {
            int result = 0;

            if (openJson("POST") && connectAndStream(true)) {
                writeForm();
                result = send();
            }

            return result;
        }

        /**
         * Writes through output, so execute must call connectAndStream(true) first; the writer is
         * flushed but not closed, and send finishes the request.
         */
        public void writeForm() {
            try {
                JSONObject data = new JSONObject();
                data.put("package", packageName);
                data.put("uid", uid);
                data.put("tid", tid);
                data.put("country", country);
                OutputStreamWriter writer = new OutputStreamWriter(output);
                writer.write(data.toString());
                writer.flush();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the payment-items endpoint with header fields: the current time in milliseconds as
     * stamp, the lobby id, the credit count and a fixed service type. The body text is kept in
     * result.
     */
    public static class StampRequest extends HttpRequest {

        /**
         * Response body; the local result in execute shadows it, which is why execute writes
         * this.result.
         */
        String result = "";

        public StampRequest(HttpRequestListener listener) {
            super(listener);
            config = GameApplication.getInstance().getConfig().paymentItemsAddress;
        }

        @Override
        public String getUrl() {
            return config.getHost();
        }

        @Override
        public int execute() {
            int result = 0;

            if (open("GET")) {
                String stamp = String.valueOf(System.currentTimeMillis());
                String gid = String.valueOf(GameApplication.getLobbyState().getId());
                String ticket = Long.toString(GameManager2.getInstance().getGameManager().getPlayerState().getCredits());

                setHeader("stamp", stamp);
                setHeader("gid", gid);
                setHeader("ticket", ticket);
                setHeader("service_type", "3");

                if (connect()) {
                    // The body is read before send, because send disconnects.
                    this.result = readBody();
                    result = send();
                }
            }

            return result;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * POSTs a gift code check with the credit count and the URL-encoded code in the query string;
     * nothing is written to the body, and the response text is kept for getResult.
     */
    public static class GetCheckGiftCodeRequest extends HttpRequest {

        private String code;
        private String result = "";

        public GetCheckGiftCodeRequest(String code, HttpRequestListener listener) {
            super (listener);
            config = GameApplication.getInstance().getConfig().webAddress;
            this.code = code;
        }

        @Override
        public String getUrl() {
            PlayerState player = GameManager2.getInstance().getGameManager().getPlayerState();
            // Locale.US keeps number formatting stable; for example, a code of "A B" becomes
            // code=A+B.
            return String.format(Locale.US, "%s%s?ticket=%s&code=%s", config.getHost(), GameApplication.getInstance().getConfig().checkGiftCode,
                    player.getCredits(), encodeParam(code));
        }

        /**
         * UTF-8 is a required charset on every Java platform, so the raw-value fallback only
         * satisfies the checked exception.
         */
        private static String encodeParam(String value) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }

        @Override
        public int execute() {
            int result = 0;

            if (open("POST") && connectAndStream(true)) {
                this.result = readBody();
                result = send();
            }

            return result;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * Follows the same flow as GetCheckGiftCodeRequest but targets the use-gift-code path, reusing
     * its encoder.
     */
    public static class TicketRequest extends HttpRequest {

        private String code;
        private String result = "";

        public TicketRequest(String code, HttpRequestListener listener) {
            super (listener);
            config = GameApplication.getInstance().getConfig().webAddress;
            this.code = code;
        }

        @Override
        public String getUrl() {
            PlayerState player = GameManager2.getInstance().getGameManager().getPlayerState();
            return String.format(Locale.US, "%s%s?ticket=%s&code=%s", config.getHost(), GameApplication.getInstance().getConfig().useGiftCode,
                    player.getCredits(), GetCheckGiftCodeRequest.encodeParam(code));
        }

        @Override
        public int execute() {
            int result = 0;

            if (open("POST") && connectAndStream(true)) {
                this.result = readBody();
                result = send();
            }

            return result;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * Uploads an image as a multipart POST: a text part with the credit count, then the file bytes
     * under the field name file. The uid and credit count also go into the query string.
     */
    public static class FileUploadRequest extends HttpRequest {

        private String fileName;
        private byte[] fileData;

        public FileUploadRequest(String file, byte[] bytes, HttpRequestListener listener) {
            super (listener);
            fileName = file;
            fileData = bytes;
            config = GameApplication.getInstance().getConfig().webAddress;
        }

        @Override
        public String getUrl() {
            PlayerState player = GameManager2.getInstance().getGameManager().getPlayerState();
            return String.format(Locale.US, "%s%s?ticket=%s&uid=%d", config.getHost(), GameApplication.getInstance().getConfig().addressSuffixSetAvatar,
                    player.getCredits(), player.getUid());
        }

        @Override
        public int execute() {
            int result = 0;

            if (openMultipart("POST") && connectAndStream(true)) {
                writeTextPart("ticket", Long.toString(GameManager2.getInstance().getGameManager().getPlayerState().getCredits()));
                // Parts go out in write order; send adds the closing boundary because bodyWritten
                // is now true.
                writeFilePart("file", fileName, fileData);
                result = send();
            }

            return result;
        }
    }

    /**
     * Sends a GET to the delete-avatar path with the credit count and uid as headers; the callback
     * is only stored, for the listener to fetch through getInfo.
     */
    public static class UserInfoRequest extends HttpRequest {

        PictureManager.PictureRefreshCallback info;

        public UserInfoRequest(HttpRequestListener listener, PictureManager.PictureRefreshCallback info) {
            super (listener);
            config = GameApplication.getInstance().getConfig().webAddress;
            this.info = info;
        }

        @Override
        public String getUrl() {
            return String.format(Locale.US, "%s%s", config.getHost(), GameApplication.getInstance().getConfig().addressSuffixDelAvatar);
        }

        @Override
        public int execute() {
            int result = 0;

            if (open("GET")) {
                String ticket = Long.toString(GameManager2.getInstance().getGameManager().getPlayerState().getCredits());
                String uid = String.valueOf(GameManager2.getInstance().getGameManager().getPlayerState().getUid());
                setHeader("ticket", ticket);
                setHeader("uid", uid);

                if (connect())
                    result = send();
            }

            return result;
        }

        public PictureManager.PictureRefreshCallback getInfo() {
            return info;
        }
    }

    /**
     * Sends a feedback form as six multipart text parts; file is sent as a text value, not as file
     * bytes.
     */
    public static class FeedbackRequest extends HttpRequest {

        private String nick;
        private String email;
        private String subject;
        private String message;
        private String file;

        public FeedbackRequest(String nick,
                               String email,
                               String subject,
                               String message,
                               String file,
                               HttpRequestListener listener) {
            super (listener);
            config = GameApplication.getInstance().getConfig().webAddress;
            this.nick = nick;
            this.email = email;
            this.subject = subject;
            this.message = message;
            this.file = file;
        }

        @Override
        public String getUrl() {
            return String.format(Locale.US, "%s%s", config.getHost(), GameApplication.getInstance().getConfig().supportContactAddress);
        }

        @Override
        public int execute() {
            int result = 0;

            if (openMultipart("POST") && connectAndStream(true)) {
                writeTextPart("ticket", Long.toString(GameManager2.getInstance().getGameManager().getPlayerState().getCredits()));
                writeTextPart("nick", nick);
                writeTextPart("email", email);
                writeTextPart("subject", subject);
                writeTextPart("message", message);
                writeTextPart("file", file);
                result = send();
            }

            return result;
        }
    }

    /**
     * Downloads the avatar of the given Player, identified by uid and version in the query string,
     * and hands the bytes to GameResourceManager; extra is carried along for the listener.
     */
    public static class ResourceRequest extends HttpRequest {

        Player resource;
        HashMap extra;

        public ResourceRequest(Player resource, HttpRequestListener listener, HashMap extra) {
            super (listener);
            this.resource = resource;
            this.extra = extra;
            config = GameApplication.getInstance().getConfig().webAddress;
        }

        @Override
        public String getUrl() {
            PlayerState player = GameManager2.getInstance().getGameManager().getPlayerState();
            return String.format(Locale.US, "%s%s?ticket=%s&uid=%d&version=%d", config.getHost(), GameApplication.getInstance().getConfig().addressSuffixGetAvatar,
                    player.getCredits(), resource.getUid(), resource.getVersion());
        }

        @Override
        public int execute() {
            int result = 0;

            if (open("GET") && connect()) {
                // Only a 200 response body is saved; other statuses go straight to send, which
                // returns that status.
                if (getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        InputStream input = getResponseStream();
                        byte[] buffer = new byte[1024];
                        int len;

                        // read returns -1 at end of stream, so > -1 keeps 0-byte reads in the
                        // loop.
                        while ((len = input.read(buffer)) > -1 ) {
                            baos.write(buffer, 0, len);
                        }

                        GameResourceManager.getInstance().saveBytes(baos.toByteArray(), resource);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                result = send();
            }

            return result;
        }

        public HashMap getExtra() {
            return extra;
        }

        public Player getResource() {
            return resource;
        }
    }

    /**
     * Downloads every ResourceEntry of an update task in order from the ftp endpoint, writing each
     * to its temp path and reporting running byte totals. The queue is the task's own files
     * vector, so entries removed here are also removed from the task.
     */
    public static class FileDownloadRequest extends HttpRequest {
        private ApplicationUpdater.UpdateTask downloadItem;
        private Vector queue;
        private RequestListener downloadListener;
        /**
         * Last byte total posted to the listener, so the same value is not posted twice.
         */
        private int lastReported;
        private int downloaded;
        private int attempt;
        /**
         * Bytes read in the current try, taken back from downloaded when the try is repeated.
         */
        private int attemptBytes;

        public FileDownloadRequest(ApplicationUpdater.UpdateTask item, HttpRequestListener listener) {
            super(listener);
            config = GameApplication.getInstance().getConfig().ftpAddress;

            if (listener instanceof RequestListener)
                downloadListener = (RequestListener) listener;

            downloadItem = item;
            queue = downloadItem.files;
        }

        /**
         * Streams the response into the entry's temp file, creating parent directories first. It
         * returns true only when the stream ends without an IO error; a null stream, such as after
         * an error status, gives false.
         */
        private boolean downloadFile(ResourceEntry re) {
            boolean result = false;
            InputStream stream = getResponseStream();

            if (stream != null) {
                try (FileOutputStream fileStream = new FileOutputStream(AssetFiles.prepareDirsFor(re.getTempPath()))) {
                    int numRead;
                    byte[] buf = new byte[1024];

                    while ((numRead = stream.read(buf)) != -1) {
                        attemptBytes += numRead;
                        downloaded += numRead;
                        reportProgress();
                        fileStream.write(buf, 0, numRead);
                    }

                    fileStream.close();
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Does nothing unless the total changed since the last post.
                reportProgress();
            }

            return result;
        }

        private void notifyProgress() {
            downloadListener.onProgress(this, downloaded);
        }

        /**
         * Posts to DelayedRunner instead of calling the listener directly; notifyProgress reads
         * downloaded when it runs, so it may report a later total than the one that triggered it.
         */
        private void reportProgress() {
            if ((downloadListener != null) && (lastReported != downloaded)) {
                DelayedRunner.post(this::notifyProgress);
                lastReported = downloaded;
            }
        }

        @Override
        public String getUrl() {
            // The URL always follows the head of the queue, so the next open targets the next file
            // once the current one is removed.
            return config.getHost() + ((ResourceEntry) queue.firstElement()).getPath();
        }

        @Override
        public int execute() {
            int result = 0;
            // Totals cover the whole queue and are reset once per execute.
            lastReported = downloaded = 0;
            int responseCode = 0;

            while (!queue.isEmpty()) {
                if (open("GET") && connect()) {
                    attempt = attemptBytes = 0;
                    ResourceEntry re = (ResourceEntry) queue.firstElement();
                    boolean succeeded = false;

                    // up to three attempts; bytes of a failed attempt are taken back from the total
                    while ((attempt < 3) && !succeeded) {
                        // For example, if the first try reads 500 bytes and fails, the second
                        // subtracts those 500 before restarting, so each file is counted once.
                        downloaded -= attemptBytes;
                        attemptBytes = 0;
                        // The first try reuses the connection opened above; later tries drop it
                        // and open a fresh one for the same head entry.
                        if (attempt > 0)
                            connection.disconnect();
                        succeeded = (attempt == 0 || (open("GET") && connect())) && downloadFile(re);
                        attempt++;
                    }

                    // Status of the last connection used; send also disconnects it.
                    responseCode = send();

                    Logger.logVerbose("inBackground => download file:%s responseCode:%s", re.getPath(), responseCode);

                    if (succeeded) {
                        // A false from the listener stops the queue and returns 0, with the entry
                        // still queued.
                        if (!downloadListener.onFileReady(this, re))
                            return 0;

                        queue.remove(re);
                        continue;
                    }

                    downloadListener.onDownloadFailed(this, re);
                    // A failure returns the status if it is not 200, otherwise result, which is
                    // still 0.
                    return responseCode != 200 ? responseCode : result;
                } else {
                    // If the connection cannot be opened, the head entry is reported as failed and
                    // the rest stay queued.
                    downloadListener.onDownloadFailed(this, (ResourceEntry) queue.firstElement());
                    return 0;
                }
            }

            // Reached when the queue empties: the status of the last file, or 0 if the queue
            // started empty.
            return responseCode;
        }

        public ApplicationUpdater.UpdateTask getDownloadItem() {
            return downloadItem;
        }
    }
}
