/*
 * Receives a file over a WebRTC data channel and writes each message into a local file opened by
 * setP2pFileInfo. It reports percent progress and checks the file's MD5 once the received bytes
 * reach the declared size. A type 2 file then starts a conversion task, which later calls
 * convertFinishNotify. If the channel closes mid-transfer, the partial file is deleted and an
 * error is reported. After a final report the notifier is dropped, and clearReource resets the
 * per-transfer state.
 */
package org.webrtc;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import net.alnetro.linkus.helper.FileDigest;
import net.alnetro.linkus.sdk.listener.WebRTCFileTransNotify;
import net.alnetro.linkus.sdk.webrtc.Mp4ConvertTask;

public class DataChannelObserverImpl implements DataChannel.Observer {
	private boolean isChOpen;
	private DataChannel datach;
	private int fileSize;
	private int transsize;
	private String filemd5;
	private File savefile;
	private FileOutputStream fileout;
	private WebRTCFileTransNotify transNotify;
	private boolean isReady;
	private int filetype;
	private Mp4ConvertTask convertTask;
	
	public DataChannelObserverImpl(){
		isChOpen = false;
		filetype = -1;
		datach = null;
		transNotify = null;
		clearReource();
		convertTask = new Mp4ConvertTask(this);
	}
	
	@Override
	public void onStateChange() {
		// setDataCh must be called before any state change, or datach is null.
		switch (datach.state()) {
		case OPEN:
			isChOpen = true;
			break;
		case CLOSED:
			isChOpen = false;
			// A video whose transfer is complete keeps the notifier while it is converted, and a
			// close then is no transfer error.
			if(null != transNotify && (null == convertTask || convertTask.getStatus() != AsyncTask.Status.RUNNING)){
				transNotify.fileTransNotify(-1, FileTransErrorCode.ERROR_CHANNEL_CLOSE);	
				try {
					if(null != fileout)fileout.close();
					if(null != savefile)savefile.delete();
					clearReource();
					transNotify = null;
				} catch (IOException e) {
					clearReource();	
					transNotify = null;
				}		
			}
		default:
		}
	}

	@Override
	public void onMessage(DataChannel.Buffer buffer) {
		ByteBuffer data = buffer.data;
		// Copies capacity() bytes, so the whole backing buffer is taken as the message.
		byte[] readdata = new byte[data.capacity()];
		data.get(readdata, 0, data.capacity());
		// A null stream means setP2pFileInfo was not called or could not open the file, so the
		// message is dropped and the transfer fails.
		if(null == fileout){
			if(savefile != null) savefile.delete();
			if(null != transNotify) transNotify.fileTransNotify(-1, FileTransErrorCode.ERROR_LOCALFILE_NOTREADY);	
			clearReource();	
			transNotify = null;
		}else{
			try {
				fileout.write(readdata);
			} catch (IOException e) {}
			transsize += data.capacity();
			if(isReady && transsize < fileSize && null != transNotify){
				// Multiplying as long avoids int overflow past about 21 MB; for example, 1,500,000
				// of 3,000,000 bytes gives 150,000,000 / 3,000,000 = 50.
				int process = (int) ((transsize * 100L) / fileSize);
				transNotify.fileTransProcess(process);
			}
			
			// isReady is required because a cleared fileSize of -1 would otherwise count as
			// complete at once.
			if(transsize >= fileSize && isReady){
				String md5 = null;
				try {
					md5 = FileDigest.digestFile(savefile.getAbsolutePath());
				} catch (Exception e) {}
				// A missing notifier is treated as a failure too, so the received file is deleted.
				if(null == transNotify || md5 == null || !md5.equals(filemd5)){
					if(null != transNotify) transNotify.fileTransNotify(-1, FileTransErrorCode.ERROR_MD5_FAIL);	
					transNotify = null;
					if(savefile != null){
						savefile.delete();
					}		
				} else if(filetype == 2){
					convertTask = new Mp4ConvertTask(this);
					convertTask.execute(savefile.getParent(),savefile.getName());
				}else{
					transNotify.fileTransProcess(100);
					transNotify = null;
				}
				// clearReource leaves transNotify alone, so on the conversion path it survives
				// until the task finishes.
				try {
					fileout.close();
					clearReource();	
				} catch (IOException e) {
					clearReource();	
				}		
			}		
		}	
	}

	@Override
	public void onWrite() {
	}
	
	/**
	 * Called by the conversion task when it ends; sends the final 100.
	 */
	public void convertFinishNotify(){
		if(transNotify != null) transNotify.fileTransProcess(100);
		transNotify = null;
		convertTask = null;
	}
	
	public void setDataCh(DataChannel ch){
		datach = ch;
	}
	
	public void setTransNotify(WebRTCFileTransNotify callback){
		transNotify = callback;
	}
	
	public void setP2pFileInfo(String fileName, int size, String md5, int type){
		// Only the first call for a transfer creates the file, replacing any existing one, and
		// opens the stream; a failure leaves fileout null.
		if(null == savefile){
			savefile = new File(fileName);
			filetype = type;
			try {
				if(!savefile.exists()) {
					savefile.createNewFile();
				} else {
				    savefile.delete();
				    savefile.createNewFile();
				}
				
				fileout = new FileOutputStream(savefile);
			} catch (Exception e) {
				Log.e("test", "exception happend ", e);
				fileout = null;
			}	
		}	
		// Later calls fill in size and MD5 only while they are still unset.
		if(this.fileSize <= 0){
			this.fileSize = size;
		}
		
		if(null == this.filemd5){
			this.filemd5 = md5;
		}
		
		// Progress and completion stay off until the size is positive and the MD5 is non-empty.
		if(this.fileSize > 0 && this.filemd5.length() > 0){
			isReady = true;
		}
	}
	
	/**
	 * Leaves transNotify, datach, convertTask and isChOpen untouched.
	 */
	private void clearReource(){
		fileout = null;
		savefile = null;
		fileout = null;
		fileSize = -1;
		filemd5 = null;
		transsize = 0;
		isReady = false;
		filetype = -1;
	}
}
