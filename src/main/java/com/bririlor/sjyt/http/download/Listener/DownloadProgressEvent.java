package com.bririlor.sjyt.http.download.Listener;

/**
 * Progress of a download: bytes read so far, the length announced by the server, and whether the
 * body has been read to its end.
 */
public class DownloadProgressEvent {
    private final long contentLength;
    private final long bytesRead;
    private final boolean done;

    public DownloadProgressEvent(long contentLength, long bytesRead, boolean done) {
        this.contentLength = contentLength;
        this.bytesRead = bytesRead;
        this.done = done;
    }

    public long getContentLength() {
        return contentLength;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public boolean isDone() {
        return done;
    }
}
