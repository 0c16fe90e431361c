/*
 * Named loggers that write to Android's log and, once a file path is set, append the same lines
 * with a timestamp to a file on a background thread. Loggers are cached per name in a shared
 * table, and all of them share static switches: nothing is emitted until setDebuggerEnabled(true)
 * is called, and a level method runs only when logLevel is at or below that level. Each level
 * method finds the calling file and line from the stack, formats a line, sends it to Log under the
 * logger's name and hands it to writeToFile. writeToFile queues the append on one single-thread
 * executor, so file writes keep their order.
 */
package net.alnetro.linkus.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LinkusLogger {
	
    /**
     * Off by default, so every level method does nothing until setDebuggerEnabled(true) is called.
     */
    private static boolean debugEnabled = false;
    private String name;
    private static LinkusLogger instance = null;
    /**
     * Cache of loggers by name; getLogger returns the cached instance for any name it has already
     * seen.
     */
    private static Hashtable<String, LinkusLogger> loggers = new Hashtable<String, LinkusLogger>();
    /**
     * This is compared against Android's level constants, VERBOSE 2 up to ERROR 6. Example:
     * setting it to Log.WARN makes i and d return early, because 5 <= 4 and 5 <= 3 are false,
     * while w and e still log.
     */
    public static int logLevel = Log.VERBOSE;
    private static ExecutorService logExecutor = null;
    /**
     * Each queued write reads this when it runs, so a later setLogFile also redirects writes that
     * are still waiting in the queue.
     */
    static String logFilePath = null;
    private static boolean logFileEnabled = false;

    
	
    static {
        // Creates the default logger when the class loads, under the same name that getInstance
        // falls back to.
        instance = getLogger("Linkus");
    }
    
    public static LinkusLogger getInstance() {
        if (instance == null)
            instance = getLogger("Linkus");
        return instance;
    }
    
    public static LinkusLogger getLogger(String name) {
        LinkusLogger logger = loggers.get(name);
        if(logger == null) {
            logger = new LinkusLogger(name);
            loggers.put(name, logger);
        }
        return logger;
    }
    
    private LinkusLogger(String name) {
        this.name = name;
    }

    public static void setDebuggerEnabled(boolean debuggerEnabled) {
        debugEnabled = debuggerEnabled;
    }

    /**
     * Turns on file output for every logger; the path is not checked here, only when a queued
     * write opens it.
     */
    public static void setLogFile(String path){
    	logFilePath = path;
    	logFileEnabled = true;
    }

    /**
     * Walks the current thread's stack from the top and takes the first frame that is not native,
     * not in Thread (getStackTrace itself) and not in this class, which is the code that called
     * the level method. Example result: "[ main: Foo.java:42 ]". Returns null if no frame
     * qualifies, and the level methods then use the logger name instead.
     */
    private String getCallerInfo(){
    	String strRet = null;
    	StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    	if (trace != null) {
    		for (StackTraceElement stackTraceElement : trace) {
    			if (!stackTraceElement.isNativeMethod()
    					&& !stackTraceElement.getClassName().equals(
    							Thread.class.getName())
    						&& !stackTraceElement.getClassName().equals(
    							this.getClass().getName())) {
    				strRet = "[ " + Thread.currentThread().getName() + ": "
    					+ stackTraceElement.getFileName() + ":"
    					+ stackTraceElement.getLineNumber() + " ]";
    				break;
    			}
    		}
    	}
    	return strRet;
    }
    
    public void i(Object message) {
        if (debugEnabled && logLevel <= Log.INFO) {
        	String string = getCallerInfo();
    		if (string == null) { 
    			string = name;
    		}
    		
            // A Throwable is logged with its stack trace; anything else goes through toString. For
            // a null message, the file line ends after the dash, while the Android log shows null.
            if (message instanceof Throwable) {
                Log.i(name, string + "\n", (Throwable)message);
                String strLog = "[ [INFO] " + string + ":] \n"
    					+ Log.getStackTraceString((Throwable) message);
    			
                writeToFile(strLog);
            } else {
            	String strLog = message == null ? "[ [INFO] " + string + "]  - "
    					: "[ [INFO] " + string + "]  - " + message.toString();
    			Log.i(name, string + " - " + message);
    			writeToFile(strLog);
                
            }
        }
    }
    
    

    public void v(Object message) {
        if (debugEnabled && logLevel <= Log.VERBOSE) { 
        	String string = getCallerInfo();
    		if (string == null) { 
    			string = name;
    		}
            if (message instanceof Throwable) {
                Log.v(name, string + "\n", (Throwable)message);
                String strLog = "[ [VERBOSE] " + string + ":] \n"
    					+ Log.getStackTraceString((Throwable) message);
    			
                writeToFile(strLog);
            } else {
            	String strLog = message == null ? "[ [VERBOSE] " + string + "]  - "
    					: "[ [VERBOSE] " + string + "]  - " + message.toString();
    			Log.v(name, string + " - " + message);
    			writeToFile(strLog);
                
            }
        }
    }
    
    public void w(Object message) {
        if (debugEnabled && logLevel <= Log.WARN) {
        	String string = getCallerInfo();
    		if (string == null) { 
    			string = name;
    		}
    		if (message instanceof LinkusException) {
            	Log.w(name, "ERROR_CODE: " + ((LinkusException) message).getCode());
                Log.w(name, string + "\n", (Throwable) message);
                String strLog = "[ [ERROR] " + string + ":][ERROR_CODE: " + ((LinkusException) message).getCode() + "]\n"
    					+ Log.getStackTraceString((Throwable) message);
    			
                writeToFile(strLog);
            }
            if (message instanceof Throwable) {
                Log.w(name,  string + "\n", (Throwable)message);
                String strLog = "[ [WARN] " + string + ":] \n"
    					+ Log.getStackTraceString((Throwable) message);
    			
                writeToFile(strLog);
            } else {
            	String strLog = message == null ? "[ [WARN] " + string + "]  - "
    					: "[ [WARN] " + string + "]  - " + message.toString();
    			Log.w(name, string + " - " + message);
    			writeToFile(strLog);
                
            }
            
        }
    }
    
    public void e(Object message) {
        if (debugEnabled && logLevel <= Log.ERROR) {
        	String string = getCallerInfo();
    		if (string == null) { 
    			string = name;
    		}
    		// This is checked before the Throwable branch because LinkusException is itself a
    		// Throwable; this branch adds the error code to both the Android log and the file
    		// line.
    		if (message instanceof LinkusException) {
            	Log.e(name,"ERROR_CODE: " + ((LinkusException) message).getCode());
                Log.e(name, string + "\n", (Throwable) message);
                String strLog = "[ [ERROR] " + string + ":][ERROR_CODE: " + ((LinkusException) message).getCode() + "]\n"
    					+ Log.getStackTraceString((Throwable) message);
    			
                writeToFile(strLog);
            } else if (message instanceof Throwable) {
                Log.e(name, string + "\n", (Throwable)message);
                String strLog = "[ [ERROR] " + string + ":] \n"
    					+ Log.getStackTraceString((Throwable) message);
    			
                writeToFile(strLog);
            } else {
            	String strLog = message == null ? "[ [ERROR] " + string + "]  - "
    					: "[ [ERROR] " + string + "]  - " + message.toString();
    			Log.e(name, string + " - " + message);
    			writeToFile(strLog);
                
            }
        }
    }
    
    public void d(Object message) {
        if (debugEnabled && logLevel <= Log.DEBUG) { 
        	String string = getCallerInfo();
    		if (string == null) { 
    			string = name;
    		}
            if (message instanceof Throwable) {
                Log.d(name,  string + " \n", (Throwable)message);
                String strLog = "[ [DEBUG] " + string + ":] \n"
    					+ Log.getStackTraceString((Throwable) message);
    			
                writeToFile(strLog);
            } else {
            	String strLog = message == null ? "[ [DEBUG] " + string + "]  - "
    					: "[ [DEBUG] " + string + "]  - " + message.toString();
    			Log.d(name,  string + " - " + message);
    			writeToFile(strLog);
                
            }
        }
    }

    private void writeToFile(final String message) {
		// When no file is set, this returns at once, so file output costs nothing until setLogFile
		// is called.
		if (logFileEnabled) {
			if (logExecutor == null) {
				// Created on first use and shared by all loggers; its single worker thread runs
				// the appends in the order they were queued.
				logExecutor = Executors.newSingleThreadExecutor();
			}
			if (logExecutor != null) {
				 logExecutor.execute(new Runnable() {

					@Override
					public void run() {
						PrintWriter pw = null;
						try {
							// Opens the file in append mode and closes it after every line, so
							// each entry is written out before the next task runs. If openLogFile
							// returns null, the FileWriter constructor throws, and the catch below
							// prints the error and drops the line.
							pw = new PrintWriter(new BufferedWriter(
									new FileWriter(openLogFile(logFilePath),true)));
		                      String msg = formatTime(System.currentTimeMillis()) + "  " + message;
		                      pw.println(msg);
		                      pw.flush();
						} catch (Throwable e) {
							e.printStackTrace();
						}finally{
							if (pw != null) 
								pw.close();
						}
					}
				});
			}
		}
	}

    /**
     * Creating a new SimpleDateFormat on each call means no formatter is shared between threads.
     * The pattern gives milliseconds after a comma, and a formatting error yields an empty string.
     */
    static String formatTime(long now) {
		java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss,SSS", Locale.CHINA);
		String strLogTime = "";
		try {
			strLogTime = dateFormat.format(new java.util.Date(now));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strLogTime;
	}

	/**
	 * Returns null only for an empty or null path. Otherwise it returns the File even when it
	 * could not be created or written, leaving that failure to whatever opens it; creation errors
	 * are only logged.
	 */
	static File openLogFile(String logPath) {

		File logFile = null;

		if (TextUtils.isEmpty(logPath)) {
			Log.e("Error", "The path of Log file is Null.");
		} else {
			boolean fileExists = false;
			boolean fileCanWrite = false;

			logFile = new File(logPath);
			fileExists = logFile.exists();
			fileCanWrite = logFile.canWrite();

			if (fileExists == true) {
				if (fileCanWrite == false) {
					Log.e("Error", "The Log file can not be written.");
				}
			} else {
				try {
					// createNewFile returns false if the file appeared after the exists check
					// above, which is why that case is reported as already existing.
					if (logFile.createNewFile()) {
						Log.i("Success", "The Log file was successfully created!"
								+ " -" + logFile.getAbsolutePath());
					} else {
						Log.i("Success", "The Log file exist!" + " -" + logFile.getAbsolutePath());
					}
					if (logFile.canWrite() == false) {
						Log.e("Error", "The Log file can not be written.");
					}
				} catch (IOException e1) {
					Log.e("Error", "Failed to create The Log file.");
					e1.printStackTrace();
				}
			}
		}
		return logFile;
	}
}
