/*
 * Extracts a zip archive from the app's assets into a directory and parses skin XML files there
 * with a SAX reader. Unzip first deletes the direct children of the target directory and then
 * writes each archive entry beneath it. ParseSkinXml and getSkinInfo differ only in the content
 * handler they attach, a SkinHandler or a ThemeInfoHandler built with the directory path. Both
 * return false when the named file does not exist, so they only succeed once the file is in place,
 * for example after Unzip has filled configPath.
 */
package com.tencent.qq.kddi.skin;

import android.content.Context;

import com.tencent.qq.kddi.activity.ThemeSettingActivity.ThemeInfoHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SkinUtil {
	/**
	 * Used both as the size of the copy array and as the BufferedOutputStream buffer size.
	 */
	private static final int BUFFER	= 4096;
	public final static String THUMBNAIL_SKINNAME = "thumbnail_skin.xml";
	public final static String SKINCONFIGNAME     = "skinmain.xml";

	// 将 assets 中的压缩包解压到指定目录
	public static void Unzip(Context context,String outPathName, String pathName)
	{
		try {
			// A null asset name makes the method return without deleting or writing anything.
			if (outPathName != null) {
				// 删除上一次的解压包
				File deleteFile = new File(pathName);
				// listFiles returns null when pathName is not an existing directory, so the delete
				// step is skipped; only direct children are removed, and File.delete does nothing
				// for a subdirectory that still holds files.
				File[] files = deleteFile.listFiles();
				if (files != null) {
					for(File f:files) {
						f.delete();
					}
				}

				ZipInputStream zipInput;
				
				InputStream inputStrem = context.getAssets().open(outPathName);
				zipInput = new ZipInputStream(new BufferedInputStream(inputStrem));
				ZipEntry entry = null;

				while((entry = zipInput.getNextEntry()) != null)
					{
						// A failure on one entry is swallowed here and the loop goes on to the
						// next entry; a failure outside this block ends the extraction silently.
						try {
							int c;
							byte data[] = new byte[BUFFER];
							FileOutputStream fos;
							BufferedOutputStream dest = null;

							String tmpStr = entry.getName();

							// pathName is joined by plain string concatenation, so it must end
							// with a separator: "/data/skin/" plus entry "img/a.png" gives
							// "/data/skin/img/a.png", and its missing parent folders are created
							// next.
							File file = new File(pathName + tmpStr);
							File path = new File(file.getParent());
							if(!path.exists())
								path.mkdirs();

							fos = new FileOutputStream(file);
							dest = new BufferedOutputStream(fos, BUFFER);

							// read returns -1 at the end of the current entry, not of the whole
							// archive, so this copies exactly one entry.
							while ((c = zipInput.read(data, 0, BUFFER))
									!= -1) {
								dest.write(data, 0, c);
							}
							dest.flush();
							dest.close();
						} catch (Exception e)
						{
						}
					}
				zipInput.close();
				return;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true only after the whole file has been parsed with a SkinHandler; a missing file, a
	 * parser setup error or any exception during parsing gives false, and any data gathered stays
	 * inside the handler.
	 */
	static public Boolean ParseSkinXml(String configPath,String configName){
		
		InputStream inputStream = null;

		try{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			SkinHandler skinHandler = new SkinHandler();
			reader.setContentHandler(skinHandler);

			// The two-argument File constructor inserts the separator, so configPath need not end
			// with one, unlike pathName in Unzip.
			File configFile = new File(configPath,configName);
			if(!configFile.exists())
				return false;
			
			inputStream = new FileInputStream(configFile);
			reader.parse(new InputSource(inputStream));
		}
		catch (IOException e){
			return false;
		}
		catch (SAXException e){
			return false;
		} catch (ParserConfigurationException e) {
			return false;
		} catch (Exception e){
			return false;
		}
		return true;
	}
	/**
	 * Same flow as ParseSkinXml, but the events go to a ThemeInfoHandler that also receives
	 * configPath.
	 */
	static public Boolean getSkinInfo(String configPath,String configName){
		
		InputStream inputStream = null;

		try{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			ThemeInfoHandler themeInfoHandler = new ThemeInfoHandler(configPath);
			reader.setContentHandler(themeInfoHandler);

			File configFile = new File(configPath,configName);
			if(!configFile.exists())
				return false;
			
			inputStream = new FileInputStream(configFile);
			reader.parse(new InputSource(inputStream));
		}
		catch (IOException e){
			return false;
		}
		catch (SAXException e){
			return false;
		} catch (ParserConfigurationException e) {
			return false;
		} catch (Exception e){
			return false;
		}
		return true;
	}
}
