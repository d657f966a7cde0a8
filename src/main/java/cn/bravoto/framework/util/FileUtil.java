/*
 * Reads assets as key-value pairs, a joined string, a drawable or raw text, and reads a file path
 * into a string. Each method catches its I/O failures and returns an empty, partial or null
 * result, so callers must check the value instead of catching errors.
 */
package cn.bravoto.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FileUtil {
	private static String TAG = FileUtil.class.getSimpleName();
	/**
	 * Each line of the asset is parsed as its own XML document, so an element must open and close
	 * on one line. Each start tag's name maps to its text, so the line <name>abc</name> gives
	 * name=abc. A repeated tag overwrites the earlier value. A tag with child elements makes
	 * nextText throw, which ends parsing and returns the entries gathered so far.
	 */
	public static Map<String, String> readXml(Context context, String fileName) {
		Map<String, String> map = new HashMap<String, String>();
		BufferedReader bf = null;
		try {
			InputStream in = context.getAssets().open(fileName);
			bf = new BufferedReader(
					new InputStreamReader(in, "UTF-8"));
			String line = bf.readLine();
			while (line != null) {
				InputStream is = new ByteArrayInputStream(line.getBytes("UTF-8"));
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					if (event == XmlPullParser.START_TAG) {
						map.put(parser.getName(), parser.nextText());
					}
					event = parser.next();
				}
				line = bf.readLine();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bf != null) {
					bf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * 读取assets文件夹中某个文件的内容
	 */
	public static String readFileToString(Context context, String fileName) {
		// Lines are joined with no separator, then every space and tab is removed, including ones
		// inside values. For example, the lines "a b" and " c" give "abc".
		String result = "";
		try {
			InputStream in = context.getAssets().open(fileName);
			BufferedReader bf = new BufferedReader(
					new InputStreamReader(in, "UTF-8"));
			String line = bf.readLine();
			while (line != null) {
				result = result + line;
				line = bf.readLine();
			}
			bf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		result = result.replace("\n","").replace(" ","").replace("\t","");
		return result;
	}
	
	/**
	 * Returns null when the asset cannot be opened or cannot be decoded as a bitmap.
	 */
	public static Drawable getDrawableFromAsset(Context context, String fileName){
        InputStream is = null;
        Drawable d = null;
        try {
            is = context.getAssets().open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if(bitmap != null){
                d = new BitmapDrawable(bitmap);
            }
        } catch (IOException e) {
        	DWLogUtil.e("闪屏图片",fileName);
        }
        return d;
    }

	/**
	 * 读取本地文件内容
	 * @param fileName 文件名称
	 * @return 文件内容
	 */
	public static String getStringFromFile(String fileName) {
		// Returns an empty string when the file is missing but null on a later read error, so
		// callers must handle both cases. The whole file is read into one buffer sized from its
		// length.
		RandomAccessFile r;
		try {
			r = new RandomAccessFile(fileName, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		}

		try {
			byte[] buffer = new byte[(int) r.length()];
			r.read(buffer);
			r.close();
			return new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies the asset byte by byte and decodes it with the platform default charset. It returns
	 * an empty string for a null context or a missing asset, and the bytes read so far after a
	 * read error.
	 */
	public static String getStringFromAssetFile(Context context, String file) {
		if (context == null) {
			return "";
		}
		InputStream inputStream;
		try {
			inputStream = context.getAssets().open(file);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int i = -1;
		try {
			while ((i = inputStream.read()) != -1) {
				outStream.write(i);
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStream.toString();
	}
}
