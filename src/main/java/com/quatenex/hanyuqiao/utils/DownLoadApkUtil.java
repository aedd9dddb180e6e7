/*
 * Downloads the file at a URL with an HTTP GET and writes it to external storage, or to the app's
 * private files directory when no SD card is mounted, updating a ProgressDialog as bytes arrive.
 * getServerApk opens the connection, saveApk picks the target file, and writeFile copies the data
 * in 1 KB chunks. The result is null on a non-200 response or on cancellation. The call blocks on
 * network I/O, so it belongs off the main thread, and another thread can stop it through
 * setDownload(false).
 */
package com.quatenex.hanyuqiao.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadApkUtil {
    private static final String TAG = "DownloadApkManager";
    private Context context;
    private String path;
    /** 是否正在下载*/
    private volatile boolean isDownload = true;
    private ProgressDialog pd;
    private float fileAllLength;
    
    public DownLoadApkUtil(Context context, String path,
    		ProgressDialog pd) {
        this.context = context;
        this.path = path;
        this.pd = pd;
    }
    
	public boolean isDownload() {
		return isDownload;
	}
	
	/**
	 * Setting this to false from another thread stops writeFile at its next chunk; the field is
	 * volatile so the copying thread sees the write.
	 */
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public File getServerApk() throws Exception{
		File file = null;
		//生成与服务器端的连接
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		try {
			conn.setRequestMethod("GET");
			//得到输入流
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				//获取文件大小
				int length = conn.getContentLength();
				// Total size in MB for the progress text; for example, 5,242,880 bytes gives 5.0.
				fileAllLength = length / 1024f / 1024f;
				pd.setMax(length);
				//把数据存入路径+文件名
				file = saveApk(is);
			}
		} finally {
			if(conn!=null)
				conn.disconnect();
		}
		//返回一个文件
		return file;
	}
	
	/**
	 * 把数据存入路径+文件名
	 */
	private File saveApk(InputStream is) throws Exception {
		//为保存的APK设置文件名为服务器上apk名
		String fileName = path.substring(path.lastIndexOf("/")+1, path.length());
		// fileName is the text after the last slash of the URL, so a path ending in /app.apk saves
		// as app.apk and replaces any file with that name.
		File file = null;
		FileOutputStream fos = null;
		try {
			//判断是否有SD卡
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				File sdCard  = Environment.getExternalStorageDirectory();
				file = new File(sdCard,fileName);
				fos = new FileOutputStream(file);
				file = writeFile(is, file, fos);
			}else{
				Log.i(TAG, "SDCard不可用！保存到rom中");
				//若无SD卡，则把文件存入应用的files目录下
				fos = context.openFileOutput(fileName,Context.MODE_PRIVATE);
				file = new File(context.getFilesDir(),fileName);
				file = writeFile(is, file, fos);
			}
		} finally {
			//读写出错时也关闭两个流
			if(fos!=null)
				fos.close();
			is.close();
		}
		return file;
	}

	private File writeFile(InputStream is, File file, FileOutputStream fos) throws IOException {
		//把数据写入文件
		byte[] buffer = new byte[1024];
		int len = 0;
		int value = 0;
		while((len = is.read(buffer))!=-1){
			if(!isDownload){
				pd.cancel();
				fos.close();
				is.close();
				file = null;
				return file;
			}
			fos.write(buffer,0, len);
			value = value + len;
			pd.setProgress(value);
			float had = (float)value/1024f/1024f;
			// Shows text such as 2.3M / 5.0M, while the progress value and the max are both
			// counted in bytes.
			pd.setProgressNumberFormat(String.format("%.1fM / %.1fM", had, fileAllLength));
		}
		fos.close();
		is.close();
		pd.cancel();
		
		return file;
	}
}
