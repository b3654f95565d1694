/*
 * A started service that fetches a file by URL on a background thread, checks its MD5, and on a
 * match opens the system installer through this app's FileProvider. onStartCommand reads the
 * extras and starts a worker; download writes the response body into the app's files directory;
 * fileMd5 hashes what was written; finish moves back to the main thread to show an error toast or
 * launch the installer, then stops the service for that start id. Each start gets its own thread.
 */
package com.lorlavia.maxwjzs.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version's file (extra downloadurl) into the app's files, checks it
 * against the extra md5 and hands a file that matches to the package installer. A file that does not
 * match is deleted.
 */
public class DownLoadService extends Service {

    /**
     * Results are posted here because Toasts and startActivity run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("downloadurl");
        final String md5 = intent == null ? null : intent.getStringExtra("md5");
        // With no URL there is nothing to fetch, so this start is stopped at once.
        if (url == null || url.length() == 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // OkHttp's execute() blocks, so the network and file work stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = download(url);
                if (file == null) {
                    finish(startId, "下载失败", null);
                } else if (md5 == null || !md5.equalsIgnoreCase(fileMd5(file))) {
                    // A missing md5 extra or a mismatch deletes the file, so no unchecked file is
                    // kept or installed.
                    file.delete();
                    finish(startId, "文件校验失败", null);
                } else {
                    finish(startId, null, file);
                }
            }
        }).start();
        // NOT_STICKY means that if the process is killed, the system does not restart the
        // download.
        return START_NOT_STICKY;
    }

    private File download(String url) {
        // The file is named after the URL's last path segment (…/app/v2.apk gives v2.apk), or
        // update.apk when the path has none; an existing file of that name is overwritten.
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(getFilesDir(), name == null ? "update.apk" : name);
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A non-2xx status counts as a failure, the same as an exception.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            response.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file after a failed transfer.
            file.delete();
            return null;
        }
    }

    private static String fileMd5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            in.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte is written as two lowercase hex digits, giving 32 characters, which
                // are then compared with the md5 extra ignoring case.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void finish(final int startId, final String error, final File apk) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    Toast.makeText(DownLoadService.this, error, Toast.LENGTH_SHORT).show();
                } else {
                    Uri uri = FileProvider.getUriForFile(DownLoadService.this, getPackageName() + ".fileprovider", apk);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is required to start an activity from a service, and the read grant
                    // lets the installer open the content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                }
                // This stops the service only if no later start has arrived; otherwise it keeps
                // running for that start.
                stopSelf(startId);
            }
        });
    }
}
