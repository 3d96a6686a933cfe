/*
 * Lazily created singleton that sends a batch of texts to the Youdao open API in one asynchronous
 * request and reports the outcome through a TranslateWithTimeCallback. The REST proxy is built
 * once, in the constructor, with the logging flag current at that moment. execute flattens and
 * joins the texts, derives the language code, and forwards either the translations or a
 * TranslateError, each with the caller's time value passed back unchanged.
 */
package com.tencent.i18n.translate.youdao;

import android.text.TextUtils;

import com.tencent.i18n.translate.TranslateWithTimeCallback;
import com.tencent.i18n.translate.type.Language;
import com.tencent.i18n.translate.type.TranslateError;
import com.tencent.i18n.translate.youdao.YoudaoTranslateClient.TransResult;
import com.tencent.i18n.translate.youdao.YoudaoTranslateClient.TranslateOp;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Youdao Translator implementation
 */

public class YoudaoTranslator {
	private static final String       TAG           = "YoudaoTranslator";
	private static YoudaoTranslator      translator;
	private static boolean            debug_flag    = false;

	private TranslateOp               translate_client;
	@SuppressWarnings("unused")
	private YoudaoInfoInfo               info;

	private YoudaoTranslator() {
		if (translate_client == null) {
			translate_client = YoudaoTranslateClient.build_v2_client(debug_flag);
			info = new YoudaoInfoInfo();
		}
	}

	/**
	 * Takes effect only if called before the first getInstance, since the flag is read only when
	 * the instance is built.
	 */
	public static void enableLog() {
		debug_flag = true;
	}

	public static YoudaoTranslator getInstance() {
		Class<YoudaoTranslator> atranslator;
		YoudaoTranslator r_t;

		r_t = null;
		atranslator = YoudaoTranslator.class;
		// Locking the class object makes creating and publishing the single instance atomic across
		// threads.
		synchronized (atranslator) {
			if (translator == null) {
				translator = new YoudaoTranslator();
			}
			r_t = translator;
		}

		return r_t;
	}

	/**
	 * The request language l is AUTO_ and targetLang in capitals, e.g. AUTO_JA; without a
	 * targetLang it is AUTO_JA.
	 */
	public void execute(List<String> texts, final Language targetLang, final Long time, final TranslateWithTimeCallback callback) {
		String l = "AUTO_JA";
		if (targetLang != null) {
			String target_lang_str = targetLang.toString();
			if (target_lang_str != null && target_lang_str.length() != 0) {
				l = "AUTO_" + target_lang_str.toUpperCase();
			}
		}

		// All texts go in one newline-joined query, so newlines inside a text are turned into spaces
		// to keep one result line per text.
		List<String> single_line_texts = new ArrayList<String>(texts.size());
		for (String text : texts) {
			single_line_texts.add(text == null ? null : text.replace('\n', ' '));
		}
		// Example: ["a\nb", "c"] becomes the query "a b\nc".
		String q = TextUtils.join("\n", single_line_texts);
		translate_client.getTranslation("YOUR_KEYFROM", "YOUR_API_KEY", "data", "1.1", "json", q, l, new Callback<TransResult>() {
			@Override
			public void failure(final RetrofitError arg0) {
				if (callback != null) {
					callback.onFailed(new TranslateError(arg0), time);
				}
			}

			@Override
			public void success(final TransResult result, final Response arg1) {
				// A reply counts as success only when it parsed and its error code is 0; on
				// success the translation list goes back with null as the first argument.
				if (result == null || result.get_error_code() != 0) {
					if (callback != null) {
						callback.onFailed(new TranslateError("reuslt == null or error code is " + ((result == null) ? 2014 : result.get_error_code())), time);
					}
				}
				else {
					if (callback != null) {
						callback.onSuccess(null, result.get_entities(), time);
					}
				}
			}
		});
	}
}
