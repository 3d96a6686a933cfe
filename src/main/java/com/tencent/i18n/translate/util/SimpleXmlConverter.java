/*
 * Retrofit converter that reads response bodies into objects and writes objects into request
 * bodies as XML through a Simple XML serializer, a new Persister unless one is supplied. Responses
 * are decoded with the charset parsed from their MIME type, or UTF-8 when the body has none;
 * requests are encoded as UTF-8 and wrapped in XmlTypedOutput, whose MIME type states that
 * charset.
 */
package com.tencent.i18n.translate.util;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class SimpleXmlConverter implements Converter {
	private Serializer serializer;

	public SimpleXmlConverter() {
		serializer = new Persister();
	}

	/**
	 * @param serializer
	 */
	public SimpleXmlConverter(Serializer serializer) {
		this.serializer = serializer;
	}

	@Override
	public Object fromBody(final TypedInput body, final Type type) throws ConversionException {
		String charset = "UTF-8";
		if (body.mimeType() != null) {
			charset = MimeUtil.parseCharset(body.mimeType());
		}

		// Convert the entity to an input stream.
		try {
			InputStreamReader bb = new InputStreamReader(body.in(), charset);
			// The target type must be a plain Class; a parameterized type fails this cast, and the
			// error surfaces as a ConversionException.
			Class<?> cls = (Class<?>)type;
			// Read the entity from the stream.
			return serializer.read((Class<?>)type, bb);
		}
		catch (Exception e) {
			throw new ConversionException(e);
		}
	}

	@Override
	public TypedOutput toBody(final Object object) {
		String charset = "UTF-8";

		StringWriter writer = new StringWriter();
		XmlTypedOutput xmlTypedOutput = null;
		try {
			serializer.write(object, writer);
			xmlTypedOutput = new XmlTypedOutput(writer.toString().getBytes(charset));
		}
		catch (UnsupportedEncodingException e) {
			// Every Java platform is required to support UTF-8, so this branch does not occur in
			// practice.
			throw new AssertionError(e);
		}
		catch (Exception e) {
			// A serialization failure is only printed, and the method then returns null instead of
			// a body.
			e.printStackTrace();
		}
		return xmlTypedOutput;
	}

	static class XmlTypedOutput implements TypedOutput {
		private final byte[] xmlBytes;

		XmlTypedOutput(byte[] xmlBytes) {
			this.xmlBytes = xmlBytes;
		}

		@Override
		public String fileName() {
			return null;
		}

		@Override
		public String mimeType() {
			return "application/xml; charset=UTF-8";
		}

		@Override
		public long length() {
			return xmlBytes.length;
		}

		@Override
		public void writeTo(final OutputStream out) {
			try {
				out.write(xmlBytes);
			}
			catch (Throwable t) {
				throw XmlTypedOutput.<RuntimeException> sneakyThrow(t);
			}
		}

		// rethrows any throwable, checked or not, without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// The cast is erased at runtime, so the original throwable propagates unchanged; the
			// RuntimeException return type only lets callers write throw.
			throw (T) thrown;
		}
	}
}
