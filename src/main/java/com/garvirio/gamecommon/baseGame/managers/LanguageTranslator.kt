/*
 * Translates text into the app's language on the device with ML Kit. Each translate call first
 * identifies the text's language and picks a source language from it. It then takes a cached
 * Translator for the source and target pair, downloads its model if needed and translates.
 * Separately, the app language's model is downloaded at construction, and a sorted list of models
 * already on the device is refreshed whenever a download completes. The chosen source language is
 * kept in a field that translateText reads, so it carries over between calls.
 */
package com.garvirio.gamecommon.baseGame.managers

import android.util.Log
import android.util.LruCache
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentificationOptions
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import common.LanguageConfig
import app.countries.EnumRegistry.Country
import java.util.Locale

class LanguageTranslator(appLang: Country) {

	private val manager: RemoteModelManager = RemoteModelManager.getInstance()
	/**
	 * Running model downloads keyed by language code; each entry is removed when its download
	 * completes.
	 */
	private val tasks: MutableMap<Any, Any> = HashMap()
	private val translators: TranslatorCache = TranslatorCache()
	/**
	 * Source language for translateText; it keeps the value set by the last identification,
	 * starting from POLAND.
	 */
	private var detectedLanguage: Country = Country.POLAND
	private val appCountry: Country = appLang
	/**
	 * Codes of downloaded translation models, empty until the first getDownloadedModels query
	 * succeeds.
	 */
	private var availableLanguages: List<String> = emptyList()
	private val allLanguages: List<LanguageItem> = TranslateLanguage.getAllLanguages().map { it -> LanguageItem(it) }

	init {
		checkModels()

		// Starts the download of the target language's model at construction; its completion
		// refreshes availableLanguages.
		downloadTranslator(LanguageItem(appLang.language))
	}

	private fun downloadTranslator(language: LanguageItem) {

		// The !! throws NullPointerException when the tag is not a language ML Kit can translate.
		val languageCode = TranslateLanguage.fromLanguageTag(language.code)!!

		val model = getModel(languageCode)

		// A download still running for this language is not started again.
		if (tasks.containsKey(language.code)) {
			val st = tasks.get(language.code) as Task<*>?
			if (st != null && !st.isComplete) {
				// A finished task still in the map does not block: the code falls through, starts
				// a new download and replaces the entry.
				return
			}
		}

		// Default conditions put no Wi-Fi or charging requirement on the download.
		val opt = DownloadConditions.Builder().build()

		val task = manager.download(model, opt).addOnCompleteListener { onDownloadComplete(this, language, it) }

		tasks[language.code] = task
	}

	private fun onDownloadComplete(owner: LanguageTranslator, language: LanguageItem, it: Task<*>) {
		// Runs on success and on failure alike, so a later call can start a failed download again
		// and the model list is refreshed either way.
		owner.tasks.remove(language.code)
		owner.checkModels()
	}

	private fun checkModels() {
		// Get translation models stored on the device.
		manager.getDownloadedModels(TranslateRemoteModel::class.java).addOnSuccessListener { remoteModels ->
			onModelsLoaded(this, remoteModels)
		}
	}

	private fun onModelsLoaded(owner: LanguageTranslator, remoteModels: Set<TranslateRemoteModel>) {
		// Sorting by language code orders the list, e.g. "de" before "en" before "pl".
		val models = remoteModels.sortedBy { it.language }

		owner.availableLanguages = models.map { it -> it.language }
	}

	private fun getModel(languageCode: String): TranslateRemoteModel = TranslateRemoteModel.Builder(languageCode).build()

	private fun onIdentifyFailure(it: Exception) {
		Log.d("languageIdentifier", " Language: exception Failure")
	}

	private fun translateText(s: String): Task<String> {
		val source = detectedLanguage
		val target = appCountry
		// An empty string skips translation and yields an already completed task holding the empty
		// string.
		if (source != null && target != null && s.isNotEmpty()) {
			val sourceCode = TranslateLanguage.fromLanguageTag(source.language)!!
			val targetCode = TranslateLanguage.fromLanguageTag(target.language)!!
			val options = TranslatorOptions.Builder().setSourceLanguage(sourceCode).setTargetLanguage(targetCode).build()
			val owner = this
			val translatorTask =
				translators.get(options) as Translator
			// downloadModelIfNeeded completes at once when the pair's models are present;
			// otherwise translation waits for the download.
			return translatorTask.downloadModelIfNeeded().continueWithTask { task ->
				translateAfterDownload(owner, options, s, task)
			}

		} else {
			return Tasks.forResult("")
		}
	}

	private fun translateAfterDownload(
		owner: LanguageTranslator,
		options: TranslatorOptions,
		s: String,
		task: Task<*>
	): Task<String> {
		return if (task.isSuccessful) {

			// The translator is looked up again by options; if it was evicted in the meantime, the
			// cache creates a new client.
			val translatorRef = owner.translators.get(options) as Translator

			translatorRef.translate(s)

		} else {

			// A failed download becomes a failed result task carrying the download's exception, or
			// a generic one naming the text.
			Tasks.forException(task.exception ?: Exception("translation error $s"))

		}
	}

	fun translate(value: String): Task<String> {
		var translateResult: Task<String> = Tasks.forResult(value)
		// With a 0.1 threshold, a language is returned whenever the best guess reaches 10%
		// confidence, and "und" otherwise.
		val options = LanguageIdentificationOptions.Builder().setConfidenceThreshold(0.1f).build()
		val languageIdentifier = LanguageIdentification.getClient(options)
		return languageIdentifier.identifyLanguage(value).addOnSuccessListener { languageCode ->
			// "und" means the language could not be identified; the text is then returned as it is.
			if (languageCode != "und") {
				val country = Country.fromLanguage(languageCode)

				// A language listed in LanguageConfig.supportedLanguages becomes the source; any
				// other identified country except Country.NONE falls back to POLAND as the source,
				// and NONE leaves the text untranslated.
				if (LanguageConfig.supportedLanguages.containsKey(country.language)) {
					detectedLanguage = country
					translateResult = translateText(value)
				} else if (country != Country.NONE) {
					detectedLanguage = Country.POLAND
					translateResult = translateText(value)
				}
			}
		}
			.addOnFailureListener { e: Exception ->
				onIdentifyFailure(
					e
				)
			}.continueWithTask {
				// This runs after success or failure alike. It closes the identifier and resolves
				// to translateResult: the original value for "und", for NONE or for a failed
				// identification, otherwise the translation task.
				languageIdentifier.close()
				translateResult
			}
	}

	class LanguageItem(val code: String) : Comparable<LanguageItem> {

		/**
		 * Recomputed on every access and named in the device's default locale, so sorting follows
		 * that locale's display names.
		 */
		private val displayName: String
			get() = Locale(code).displayName

		override operator fun compareTo(other: LanguageItem): Int {
			return displayName.compareTo(other.displayName)
		}

		override fun equals(other: Any?): Boolean {
			if (other === this) return true
			if (other !is LanguageItem) return false

			// Equality and hashCode use only the code, while compareTo uses the display name, so
			// two items are equal exactly when their codes match.
			return other.code == code
		}

		override fun hashCode() = code.hashCode()

		override fun toString() = "$code - $displayName"
	}

	// Keeps at most three translators; evicted ones are closed.
	private class TranslatorCache : LruCache<TranslatorOptions, Translator>(3) {
		/**
		 * Called on eviction and also on explicit removal or replacement, so every translator
		 * leaving the cache is closed; e.g. a fourth distinct language pair closes the least
		 * recently used one.
		 */
		override fun entryRemoved(evicted: Boolean, key: TranslatorOptions, oldValue: Translator, newValue: Translator?) {
			oldValue.close()
		}

		override fun create(options: TranslatorOptions): Translator {
			return Translation.getClient(options)
		}
	}

	companion object
}
