/*
 * Asks the media scanner to index one file: start connects when the path exists, the connection
 * callback then scans it with the stored MIME type, and scan completion disconnects.
 */
package jp.co.welmetec.mechakun.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScan {
	private MediaScannerConnection mMediaScannerConnection;
    private String mPath;
    private String mMimeType;

    public MediaScan(Context context, String path, String mimeType) {
        mPath = path;
        mMimeType = mimeType;
        mMediaScannerConnection = new MediaScannerConnection(context,
        		new MediaScannerConnection.MediaScannerConnectionClient() {
			
			@Override
			public void onScanCompleted(String path, Uri uri) {
				mMediaScannerConnection.disconnect();
			}
			
			@Override
			public void onMediaScannerConnected() {
				mMediaScannerConnection.scanFile(mPath, mMimeType);
			}
		});
    }

    public void start() {
        // A null or missing path skips connect, so no callback fires.
        if(mPath != null && (new File(mPath)).exists()) {
            mMediaScannerConnection.connect();
        }
    }


}
