/*
 * Builds Retrofit REST proxies for the Youdao translation service and defines the response shape
 * and request methods they expose. initClient points a RestAdapter at the service root with
 * optional debug logging and the HTTP client supplied by TranslateClient, and build_v2_client
 * turns that adapter into a TranslateOp implementation. Each call builds a new adapter and proxy.
 */
package com.tencent.i18n.translate.youdao;

import com.tencent.i18n.translate.TranslateClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

class YoudaoTranslateClient extends TranslateClient {
	private static final String TAG      = "TranslateClient";

	private static final String API_URL  = "https://fanyi.youdao.com";

	private static RestAdapter initClient(final boolean logging_flag) {
		RestAdapter rest_adapter = new RestAdapter.Builder()
				.setServer(API_URL)
				.setDebug(logging_flag)
				.setClient(getClient())
				.build();

		return rest_adapter;
	}

	public static TranslateOp build_v2_client(final boolean logging_flag) {
		RestAdapter rest_adapter = initClient(logging_flag);
		TranslateOp translate_client = rest_adapter.create(TranslateOp.class);

		return translate_client;
	}

	/**
	 * Response body filled by field name: the translated lines, the echoed query and an error
	 * code, which YoudaoTranslator treats as success only when it is 0.
	 */
	public class TransResult {
		@SuppressWarnings("unused")
		private ArrayList<String> translation;
		@SuppressWarnings("unused")
		private String            query;
		@SuppressWarnings("unused")
		private int               errorCode;

		public ArrayList<String> get_entities() {
			return translation;
		}

		public String get_query_text() {
			return query;
		}

		public int get_error_code() {
			return errorCode;
		}
	}

	public interface TranslateOp {
		/**
		 * This overload has no Callback, so Retrofit runs it synchronously and returns the result.
		 */
		@GET("/v2")
		TransResult getTranslation(@Query("key") String key, @Query("target") String target, @Query("q") String q);

		@GET("/v2")
		void getTranslation(@Query("key") String key, @Query("target") String target, @Query("q") String q1, @Query("q") String q2, @Query("q") String q3,
				@Query("q") String q4, Callback<TransResult> callback);

		@GET("/v2")
		void getTranslation(@Query("key") String key, @Query("target") String target, @Query("q") String q1, @Query("q") String q2, @Query("q") String q3, Callback<TransResult> callback);

		@GET("/v2")
		void getTranslation(@Query("key") String key, @Query("target") String target, @Query("q") String q1, @Query("q") String q2, Callback<TransResult> callback);

		/**
		 * YoudaoTranslator uses this overload, passing all texts newline-joined as the single q
		 * and the language code as l.
		 */
		@GET("/openapi.do")
		void getTranslation(@Query("keyfrom") String keyfrom, @Query("key") String key, @Query("type") String type, @Query("version") String version,
						    @Query("doctype") String doctype, @Query("q") String q, @Query("l") String l, Callback<TransResult> callback);

	}
}
