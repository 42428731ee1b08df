package errorreport;

public interface ErrorListener {

    void onErrorReported(ErrorResponse param1ErrorResponse, String param1String);
}
