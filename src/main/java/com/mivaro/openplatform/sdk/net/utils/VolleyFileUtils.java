/*
 * Reads a whole input stream into a byte array and closes streams, with the reader handing all
 * cleanup to the closing helper.
 */
package com.mivaro.openplatform.sdk.net.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Description: 文件操作
 *
 */
public final class VolleyFileUtils {
  /**
   * Takes the contents of a stream and writes it to a byte array.
   */
  public static byte[] readStreamToBytes(final InputStream is) {

    // A null stream yields null rather than an empty array, so callers must handle both null and
    // an empty result.
    if (is == null) {
      return null;
    }
    byte[] resultArray = null;
    BufferedInputStream bis = new BufferedInputStream(is);
    ByteArrayOutputStream bao = new ByteArrayOutputStream();
    int result = -1;
    try {
      // Single-byte reads are served from the BufferedInputStream's buffer, so each read() does
      // not reach the underlying stream.
      while ((result = bis.read()) != -1) {
        bao.write(result);
      }
      resultArray = bao.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Closes the caller's stream along with the wrappers; after an IOException the method
      // returns null.
      closeQuietly(is, bis, bao);
    }
    return resultArray;
  }

  /**
   * 关闭流
   * 
   * @param closeables 传入要关闭的IO流
   */
  public static void closeQuietly(Closeable... closeables) {
    if (null == closeables || closeables.length <= 0) {
      return;
    }
    for (Closeable cb : closeables) {
      try {
        if (null == cb) {
          continue;
        }
        // An IOException from close becomes a RuntimeException, which skips the remaining
        // closeables and escapes from the caller's finally block.
        cb.close();
      } catch (IOException e) {
        throw new RuntimeException(VolleyFileUtils.class.getClass().getName(), e);
      }
    }
  }
}
