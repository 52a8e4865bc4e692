package app.callback;

/**
 * The request a ResultCallback is told about when its load starts.
 */
public class LoadRequest {
}
