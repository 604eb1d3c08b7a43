/*
 * Handles speech recognition callbacks and swaps the microphone button image as recognition
 * becomes ready, hears speech and ends. It also writes the recognized text into the note editor of
 * MainActivity. The context given to the constructor must be a MainActivity, since the callbacks
 * that touch the UI cast it. The first result is read, rewritten by rec_replace_ja when the
 * language option is Japanese, and then inserted at the editor's selection or appended, with the
 * caret placed after it. After an error, or after results that contain text, the listener calls
 * MainActivity.call_rec_intent with mode_flg.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.widget.ImageButton;

import java.util.ArrayList;

public class RecognitionListener_note implements RecognitionListener{
    /**
     * Cleared by wait_time and set back to true one second later by the handler.
     */
    private boolean wait_time = true;
    Context mContext;
    /**
     * A value of 1 means dialog mode, where the button is not looked up from the activity and the
     * note editor is left unchanged; any other value targets rec_btn_02 in the activity layout and
     * the note editor.
     */
    int mode_flg = 0;
    String lang = "";
    MainActivity MainActivity;
    /**
     * Must be assigned before onReadyForSpeech and onBeginningOfSpeech will do anything; in dialog
     * mode onEndOfSpeech uses it as already set.
     */
    ImageButton rec_btn_02;
    String[] option_ary;
    common common = new common();
    set_option set_option = new set_option();

    public RecognitionListener_note(Context context) {
        mContext = context;
        
        // Index 9 of the saved options is a language index, which get_lang_val turns into a code
        // compared against ja in onResults.
        option_ary = set_option.get_option(context);
        lang = common.get_lang_val(Integer.parseInt(option_ary[9]));
    }

    /**
     * Created along with the listener, so it posts to the looper of the thread that constructed
     * it; wait_time uses it.
     */
    final Handler handler = new Handler();

    // 準備完了
    public void onReadyForSpeech(Bundle params) {
        // Acts only once a button has been assigned; outside dialog mode the reference is looked
        // up again from the activity layout each time.
        if(rec_btn_02 != null){ // 指定のImageView
            MainActivity = (MainActivity) mContext;
            if (mode_flg == 1) { // ダイアログモードの場合
            } else {
                rec_btn_02 = (ImageButton) MainActivity.findViewById(R.id.rec_btn_02);
            }
            // 画像入れ替え
            rec_btn_02.setImageResource(R.drawable.ic_mic_black_50dp);
        }
    }

    // 話し始めた
    public void onBeginningOfSpeech() {
        if(rec_btn_02 != null){ // 指定のImageView
            MainActivity = (MainActivity) mContext;
            if (mode_flg == 1) { // ダイアログモードの場合
            } else {
                rec_btn_02 = (ImageButton) MainActivity.findViewById(R.id.rec_btn_02);
            }

            // 画像入れ替え
            rec_btn_02.setImageResource(R.drawable.ic_mic_none_black_50dp);
        }
    }

    // 音声データ受け取り
    public void onBufferReceived(byte[] buffer) {
    }

    // 話終わった？
    public void onEndOfSpeech() {
        MainActivity = (MainActivity) mContext;
        if (mode_flg == 1) { // ダイアログモードの場合
        } else {
            // Outside dialog mode the button is looked up again here, so the image change goes to
            // the button in the current layout.
            rec_btn_02 = (ImageButton) MainActivity.findViewById(R.id.rec_btn_02);
        }

        // 画像入れ替え
        rec_btn_02.setImageResource(R.drawable.ic_mic_off_black_50dp);
    }

    // エラー
    public void onError(int error) {
        // An error ends the session, so MainActivity.call_rec_intent is asked to move on in the
        // same mode, just as after results that contain text.
        wait_time();

        // マイクOFF(終了状態になるので、完了状態に移す)
        MainActivity = (MainActivity) mContext;
        MainActivity.call_rec_intent(mode_flg);
    }

    // イベント（将来向け）
    public void onEvent(int eventType, Bundle params) {
    }

    // テキスト認識
    public void onPartialResults(Bundle partialResults) {
    }

    // 認識データ受け取り
    public void onResults(Bundle results) {
        MainActivity = (MainActivity) mContext;

        String[] match_block;
        ArrayList<String> matches_block;
        // The recognizer orders its candidates best first, and only the first is used; a missing
        // list leaves an empty array and rec_str null.
        matches_block = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        match_block = new String[]{};
        if(matches_block != null) match_block = new String[matches_block.size()];
        if(matches_block != null) matches_block.toArray(match_block);

        String rec_str = null;
        if(match_block.length > 0) rec_str = match_block[0];
        
        // Spoken Japanese punctuation words are turned into symbols before the text is inserted.
        if(lang != null && lang.equals("ja")) {
            rec_str = rec_replace_ja(rec_str);
        }

        // Null or empty text skips both the insertion and the call to call_rec_intent.
        if(rec_str != null && !rec_str.equals("")) {
            if (MainActivity != null) { // MainActivityが呼び出されている場合
                if(MainActivity.fragment_note != null) { // FragmentNoteが呼び出されている場合
                    if((MainActivity.fragment_note.editText != null)) {
                        int IntCurPosStart = 0;
                        int IntCurPosEnd = 0;
                        int IntCurLen = 0;
                        String oldText = "";

                        // In dialog mode the positions stay 0 and oldText stays empty, so newText
                        // becomes just the recognized text and the editor is not touched.
                        if((mode_flg == 1) || (MainActivity.fragment_note.editText == null)) {
                        } else {
                            // When text_click_flg is 0 the user has not placed the caret, so -1
                            // forces the text to be appended at the end.
                            if(MainActivity.fragment_note.text_click_flg == 0) {
                                IntCurPosStart = -1;
                                IntCurPosEnd = -1;
                            } else {
                                IntCurPosStart = MainActivity.fragment_note.editText.getSelectionStart();
                                IntCurPosEnd = MainActivity.fragment_note.editText.getSelectionEnd();
                            }

                            IntCurLen = MainActivity.fragment_note.editText.length();
                            oldText = MainActivity.fragment_note.editText.getText().toString();
                        }

                        String newText = "";
                        // Example: oldText abcdef with a selection from 2 to 4 and rec_str XY
                        // gives abXYef, with the caret at 4+2=6; a caret already at the end simply
                        // appends.
                        if(IntCurPosStart >= 0) {
                            if(IntCurPosStart == IntCurLen && IntCurPosEnd == IntCurLen) {
                                newText = oldText + rec_str;
                            } else {
                                newText = oldText.substring(0,IntCurPosStart) + rec_str + oldText.substring(IntCurPosEnd,IntCurLen);
                            }
                        } else {
                            newText = oldText + rec_str;
                        }

                        int setCurPos = 0;
                        // -1 means the text was appended, so the caret goes to the end of the new
                        // text.
                        if(IntCurPosEnd >= 0) {
                            setCurPos = IntCurPosEnd + rec_str.length();
                        } else {
                            setCurPos = newText.length();
                        }

                        // Clamped so that setSelection never receives a position past the end of
                        // the text.
                        if(setCurPos > newText.length()) setCurPos = newText.length();
                        
                        if(mode_flg == 1) { // ダイアログモードの場合
                        } else {
                            if(MainActivity.fragment_note.editText != null) {
                                MainActivity.fragment_note.editText.setText(newText);

                                // Checked again against the text the editor actually holds after
                                // setText.
                                if(setCurPos > MainActivity.fragment_note.editText.getText().length()) {
                                    setCurPos = MainActivity.fragment_note.editText.getText().length();
                                }
                                MainActivity.fragment_note.editText.setSelection(setCurPos);
                            }
                        }

                        // 休憩
                        wait_time();
                        // Hands control back to MainActivity in the current mode once the text is
                        // placed.
                        MainActivity.call_rec_intent(mode_flg);
                    }
                }
            }
        }
    }

    // 受け取ったデータの強さ
    public void onRmsChanged(float rmsdB) {
    }

    /**
     * Clears the flag now and sets it again after 1000 ms on the handler's thread; each call posts
     * its own reset.
     */
    public void wait_time() {
        wait_time = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wait_time = true;
            }
        }, 1000);
    }

    // 日本語用のデータ置換処理
    public String rec_replace_ja(String rec_str) {
        // Null or empty input is returned unchanged.
        if(rec_str != null && !rec_str.equals("")) {
            int add_space = 0;
            int add_comma = 0;
            int add_feed = 0;
            int add_kuten = 0;

            // Each group strips trailing command words over three rounds and counts them. The
            // groups run in the order line feed, full stop, comma, space, so trailing words are
            // caught only when spoken in the order space, comma, full stop, line feed, which is
            // also the order the symbols are appended. Example: テストまるかいぎょう loses かいぎょう in the
            // first group and まる in the second, giving テスト。 followed by a newline.
            for(int i = 0; i < 3; i++) {
                if(rec_str.matches(".*かいぎょう$")) {
                    rec_str = rec_str.replaceAll("かいぎょう$", "");
                    add_feed ++;
                }

                if(rec_str.matches(".*改行$")) {
                    rec_str = rec_str.replaceAll("改行$", "");
                    add_feed ++;
                }

                // 開業 is matched only when it is the whole string, not when it is a suffix.
                if(rec_str.equals("開業")) {
                    rec_str = rec_str.replaceAll("開業$", "");
                    add_feed ++;
                }
            }

            for(int i = 0; i < 3; i++) {
                if(rec_str.matches(".*まる$")) {
                    rec_str = rec_str.replaceAll("まる$", "");
                    add_kuten ++;
                }

                if(rec_str.matches(".*マル$")) {
                    rec_str = rec_str.replaceAll("マル$", "");
                    add_kuten ++;
                }

                if(rec_str.matches(".*丸$")) {
                    rec_str = rec_str.replaceAll("丸$", "");
                    add_kuten ++;
                }
            }

            for(int i = 0; i < 3; i++) {
                if(rec_str.matches(".*てん$")) {
                    rec_str = rec_str.replaceAll("てん$", "");
                    add_comma ++;
                }

                if(rec_str.matches(".*テン$")) {
                    rec_str = rec_str.replaceAll("テン$", "");
                    add_comma ++;
                }

                // A trailing 10 also counts as a comma, so 価格10 becomes 価格、.
                if(rec_str.matches(".*10$")) {
                    rec_str = rec_str.replaceAll("10$", "");
                    add_comma ++;
                }
            }

            for(int i = 0; i < 3; i++) {
                if(rec_str.matches(".*スペース$")) {
                    rec_str = rec_str.replaceAll("スペース$", "");
                    add_space ++;
                }
            }

            for(int i = 0; i < add_space; i++) {
                rec_str = rec_str + "\u3000";
            }

            for(int i = 0; i < add_comma; i++) {
                rec_str = rec_str + "、";
            }

            for(int i = 0; i < add_kuten; i++) {
                rec_str = rec_str + "。";
            }

            for(int i = 0; i < add_feed; i++) {
                rec_str = rec_str + "\n";
            }
        }

        return rec_str;
    }
}
