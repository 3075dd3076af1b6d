package com.fenbetor.easydm.bloodsugar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.fenbetor.android.utils.AppUtil;
import com.fenbetor.android.utils.ToastUtils;

import java.util.List;
import java.util.Locale;

/**
 * 语音输入和语音播报
 */
public class VoiceUtil {

    /**
     * Shared by all callers; created by the first speak and kept from then on.
     */
    private static TextToSpeech tts;
    private static boolean ttsReady;
    private static String pendingText;

    /**
     * 语音识别，识别结果追加到输入框
     */
    public static void startDialogRecognition(Activity activity, final EditText editText) {
        // A new recognizer per call. It is destroyed in onResults or onError, the two ends of a
        // recognition.
        final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                List<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (texts != null && !texts.isEmpty()) {
                    // Only the first result is used; it is appended after the text already typed,
                    // and the cursor moves to the end.
                    editText.append(texts.get(0));
                    editText.setSelection(editText.length());
                }
                recognizer.destroy();
            }

            @Override
            public void onError(int error) {
                ToastUtils.show(error == SpeechRecognizer.ERROR_NO_MATCH ? "没有听清，请再说一遍" : "语音识别失败");
                recognizer.destroy();
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
                ToastUtils.show("请说话");
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition is fixed to zh-CN whatever the device locale is.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
    }

    /**
     * 语音播报；播报引擎未就绪时，就绪后播报最后一段文字
     */
    public static void speak(String text) {
        if (ttsReady) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            return;
        }
        // Only the last text asked for before init finishes is kept; earlier ones are dropped.
        pendingText = text;
        // A non-null tts that is not ready means init is still running, so no second engine is
        // made.
        if (tts == null) {
            tts = new TextToSpeech(AppUtil.getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.SUCCESS) {
                        // After a failed init the next speak creates a new engine; pendingText
                        // stays set until then.
                        tts = null;
                        return;
                    }
                    tts.setLanguage(Locale.CHINA);
                    ttsReady = true;
                    if (pendingText != null) tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
                    pendingText = null;
                }
            });
        }
    }
}
