/*
 * Persists one Java-serialized object per file path: a read returns the deserialized object or
 * null, and a write goes to a side file that is then renamed over the target. Every I/O or class
 * error is logged as fatal and swallowed rather than thrown, so callers learn of a failure only
 * through a null read.
 */
package com.cloud.api;

import com.hikvision.common.logging.Log4J;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
public class ObjectFileStore {
    
    private static final Logger logger = Logger.getLogger(ObjectFileStore.class); 
	
	/**
	 * 读取文件中的对象
	 * 
	 * @param path
	 *            文件路径
	 * @return 返回null代表出现异常或者文件不存在
	 */
	public static final Object readObjectFromFile(String path) {
		// A missing file returns null at once, the same result as a failed read.
		final File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			return ois.readObject();
		} catch (FileNotFoundException e) {
		    logger.fatal(Log4J.getErrorInfoFromException(e));
		} catch (StreamCorruptedException e) {
		    logger.fatal(Log4J.getErrorInfoFromException(e));
		} catch (IOException e) {
		    logger.fatal(Log4J.getErrorInfoFromException(e));
		} catch (ClassNotFoundException e) {
		    logger.fatal(Log4J.getErrorInfoFromException(e));
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			    logger.fatal(Log4J.getErrorInfoFromException(e));
			}
		}
		return null;
	}

	/**
	 * 写对象到文件中去
	 * 
	 * @param path
	 *            文件路径
	 * @param o
	 *            对象
	 */
	public static final void writeObjectToFile(String path, Object o) {
		final File file = new File(path);
		final File tmp = new File(path + ".tmp");
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// Writing to the path plus ".tmp" first keeps a partial write from replacing the
			// existing file; the stream is closed before the rename so all bytes are flushed.
			fos = new FileOutputStream(tmp);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(o);
			oos.close();
			if (!tmp.renameTo(file)) {
				logger.fatal("Can not replace " + path);
			}
		} catch (FileNotFoundException e) {
		    logger.fatal(Log4J.getErrorInfoFromException(e));
		} catch (IOException e) {
		    logger.fatal(Log4J.getErrorInfoFromException(e));
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			    logger.fatal(Log4J.getErrorInfoFromException(e));
			}
			// Runs on every path: after a successful rename the side file no longer exists, so
			// this only removes leftovers from a failed write or rename.
			if (tmp.exists()) {
				tmp.delete();
			}
		}
	}
}
