/*
 * Runs the note editor screen of a tabbed text-note app. onCreateView inflates the layout,
 * restores or opens tabs in tab_ary and loads the selected tab's file into editText. A TextWatcher
 * then records each confirmed edit as a diff entry for the undo and redo icons, autosaves through
 * MainActivity after every tenth counted change, refreshes the length and line counters and
 * rebuilds the heading tags. Icons toggle the count, search, replace, line-jump and tag panels,
 * and the open state of each is written back to the option array. tab_chg runs after every tab
 * switch: it saves, loads the tab's text, redraws the tab strip and clears undo history. onPause
 * and onStop write the editor text back and ask MainActivity to save.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

/**
 * The fragment keeps its state in package-visible fields and shares tab_ary and tab_open_cnt with
 * MainActivity by assigning them back after changes, so both sides work on the same tab rows.
 */
public class Fragment_note extends Fragment {

    /**
     * Root view inflated in onCreateView; listeners and tab_chg look up child views through it, so
     * it must be set before any of them run.
     */
    View v;
    Context context;
    /**
     * Host activity, cast from the fragment's context; besides calling its save and dialog
     * methods, the fragment reads and resets its public flags and shares tab_ary with it.
     */
    MainActivity MainActivity;
    DatabaseHelper DatabaseHelper;

    /**
     * Set to 1 only at the end of onCreateView; tab_chg saves through MainActivity only when it is
     * 1, so the tab openings done during setup do not trigger save_all.
     */
    int fragment_note_open_lfg = 0;

    EditText editText;

    HorizontalScrollView file_nm_text_sv;
    TextView file_nm_text_view;
    TextView tag01, tag02, tag03, tag04, tag05, tag06, tag07, tag08, tag09, tag10, tag_etc;
    TextView len, line, srh_text;
    TextView gyo_text;
    TextView rep_saki_text, rep_moto_text;

    Button srh_btn, rep_btn;
    Button gyo_btn_01, gyo_btn_02, gyo_btn_03, gyo_btn;
    ImageButton wd_cnt_form_icon, gyo_form_icon, srh_form_icon, rem_form_icon, close_frg_btn;
    ImageView edittext_undo_icon, edittext_redo_icon, file_info_icon;
    TextView tag_title;
    TableRow len_table, srh_table, rep_table, gyo_table, tag_table01, tag_table02;
    LinearLayout note_title_ll, note_title_line_ll;
    LinearLayout function_ll;
    TableLayout table05;

    Animation view_in_animation;
    Animation view_out_animation;
    Animation tab_in_animation;

    /**
     * Set by set_tab_open: 1 when a free tab slot was used, 0 when the tab list was full.
     */
    int tab_open_flg = 0;
    /**
     * Number of filled rows at the front of tab_ary; set_tab_open raises it up to tab_open_limit
     * and set_tab_close lowers it, and tab_chg draws exactly this many tab titles.
     */
    int tab_open_cnt = 0;
    /**
     * Index of the displayed tab row; the same number is persisted through common_item.set_tab_no,
     * and most methods re-read that persisted value rather than trusting this field.
     */
    int set_tab_no = 0;
    int set_tab_no_pre = 0;
    int tab_open_limit = 10;
    int tab_clm_limit  = 4;

    int undo_limit = 10;

    /**
     * One row per open tab: column 0 holds the title, column 1 the file name, column 2 the editor
     * text last copied in, and column 3 a flag that set_tab_open writes as "0"; rows past
     * tab_open_cnt are empty or hold nulls.
     */
    String[][] tab_ary = new String[tab_open_limit][tab_clm_limit];

    common_item common_item = new common_item();
    common common = new common();

    String[][] ex_keyword_ary;
    String[][] ex_keyword_pos_ary;
    String[] option_ary;

    set_option set_option = new set_option();
    common_hist common_hist = new common_hist();

    int set_niid = 0;
    int st_flg = 0;

    /**
     * After save_tm_limit counted text changes the TextWatcher copies the text into tab_ary and
     * asks MainActivity to save; save_tm_cnt counts toward that and restarts at 0.
     */
    int save_tm_limit = 10;
    int save_tm_cnt = 0;

    int color_edittext_bg = 0;
    int tag_anima_umu_flg = 0;

    int call_app_flg = 0;
    int out_file_flg = 0;

    /**
     * Index into the match positions from common.get_srh_pos of the next hit the search button
     * jumps to; clicking the search field resets it to 0.
     */
    int get_srh_pos_ary_cnt = 0;

    int set_focus_pos = 0;

    int text_click_flg = 0;

    int close_save_flg = 0;

    /**
     * 0 when the system locale language is Japanese, otherwise 1; only with 0 does the TextWatcher
     * look for composing spans before recording an edit.
     */
    int lang = 0;

    /**
     * 1 while the code itself replaces the editor text (undo, redo, loading a file), so the
     * TextWatcher clears it instead of recording that change as a new edit.
     */
    int undo_status_flg = 0;
    /**
     * undo_use_flg and redo_use_flg mark that the last history action was an undo or a redo; the
     * next real edit then discards the entries from undo_edittext_ary_pos onward before appending.
     */
    int undo_use_flg = 0;
    int redo_use_flg = 0;
    int undo_chg_flg = 0;
    int ando_start = 0;
    int redo_limit_flg = 0;
    /**
     * undo_edittext_ary_cnt is the number of recorded entries and the next row to write;
     * undo_edittext_ary_pos splits history so rows below it are applied and rows from it up to cnt
     * can be redone.
     */
    int undo_edittext_ary_cnt = 0;
    int undo_edittext_ary_pos = 0;
    int undo_edittext_ary_col_nm = 4;
    String undo_text_af = "";
    /**
     * Starts at -1 so the first disp_undo_btn call differs from the stored state and always
     * changes the icons.
     */
    int disp_undo_btn_flg = -1 ;

    int undo_text_len_af = 0;
    /**
     * Editor text as of the last recorded change; each new text is diffed against it, so it must
     * be updated whenever the code sets the text itself.
     */
    String undo_text_pre = "";

    /**
     * Undo history of undo_limit rows; as the undo and redo handlers read a row, column 0 is the
     * changed text, column 1 its start position, and column 2 the length, positive for an
     * insertion and negative for a deletion.
     */
    String[][] undo_edittext_ary = new String[undo_limit][undo_edittext_ary_col_nm];

    String open_file_nm = "";

    /**
     * For each tag index, which stored position of that heading the next tag click jumps to, so
     * repeated clicks walk through the occurrences.
     */
    int tag_pos_cnt_ary[] = new int[1000];

    /**
     * File names of previously open tabs from common.get_tab_info, one per tab slot, used to
     * reopen them at start.
     */
    String[] tab_info_ary = new String[tab_open_limit];


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // When the system recreates the fragment from saved state, this instance queues its own
        // removal; the rest of the method still builds and returns the view.
        if (savedInstanceState != null) {

            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(Fragment_note.this).commit();

        }

        v = inflater.inflate(R.layout.fragment_note, container, false);
        context = getContext();
        // The host must be a MainActivity; the cast throws a ClassCastException for any other
        // host.
        MainActivity = (MainActivity) getContext();

        // Read once here and kept for option 26 and the background color; get_option_ary below is
        // a separate fresh read used for panel visibility and inside the TextWatcher.
        option_ary = set_option.get_option(getContext());


        // Defaults to 1 and switches to 0 only when the system locale language is exactly "ja"; an
        // empty or null language keeps 1.
        lang = 1;
        MainActivity.list_ad_close_flg = 0;

        {
            Resources res = getResources();
            String language = Resources.getSystem().getConfiguration().locale.getLanguage();
            if ((language != null) && (language.equals("") != true)) {
                if (language.equals("ja")) {
                    lang = 0;
                }
            }
        }

        st_flg = MainActivity.st_flg;

        MainActivity.set_disp_mode(1);

        DatabaseHelper = new DatabaseHelper(getContext());

        // The persisted tab number is stored as text; a value that is not a number makes parseInt
        // throw here.
        set_tab_no = Integer.parseInt(common_item.get_tab_no(getContext()));

        note_title_ll = (LinearLayout) v.findViewById(R.id.note_title_ll);
        note_title_line_ll = (LinearLayout) v.findViewById(R.id.note_title_line_ll);
        editText = (EditText) v.findViewById(R.id.editText);
        file_nm_text_sv = (HorizontalScrollView) v.findViewById(R.id.file_nm_text_sv);
        file_nm_text_view = (TextView) v.findViewById(R.id.file_nm_text_view);
        tag01 = (TextView) v.findViewById(R.id.tag01);
        tag02 = (TextView) v.findViewById(R.id.tag02);
        tag03 = (TextView) v.findViewById(R.id.tag03);
        tag04 = (TextView) v.findViewById(R.id.tag04);
        tag05 = (TextView) v.findViewById(R.id.tag05);
        tag06 = (TextView) v.findViewById(R.id.tag06);
        tag07 = (TextView) v.findViewById(R.id.tag07);
        tag08 = (TextView) v.findViewById(R.id.tag08);
        tag09 = (TextView) v.findViewById(R.id.tag09);
        tag10 = (TextView) v.findViewById(R.id.tag10);
        tag_etc = (TextView) v.findViewById(R.id.tag_etc);
        srh_text = (TextView) v.findViewById(R.id.srh_text);
        srh_btn = (Button) v.findViewById(R.id.srh_btn);
        rep_saki_text = (TextView) v.findViewById(R.id.rep_saki_text);
        rep_moto_text = (TextView) v.findViewById(R.id.rep_moto_text);
        rep_btn = (Button) v.findViewById(R.id.rep_btn);
        gyo_text = (TextView) v.findViewById(R.id.gyo_text);
        gyo_btn_01 = (Button) v.findViewById(R.id.gyo_btn_01);
        gyo_btn_02 = (Button) v.findViewById(R.id.gyo_btn_02);
        gyo_btn_03 = (Button) v.findViewById(R.id.gyo_btn_03);
        gyo_btn = (Button) v.findViewById(R.id.gyo_btn);
        srh_text = v.findViewById(R.id.srh_text);
        len = v.findViewById(R.id.len);
        line = v.findViewById(R.id.line);
        close_frg_btn = v.findViewById(R.id.close_frg_btn);
        srh_form_icon = v.findViewById(R.id.srh_form_icon);
        rem_form_icon = v.findViewById(R.id.rem_form_icon);
        wd_cnt_form_icon = v.findViewById(R.id.wd_cnt_form_icon);
        gyo_form_icon = v.findViewById(R.id.gyo_form_icon);
        edittext_undo_icon = v.findViewById(R.id.edittext_undo_icon);
        edittext_redo_icon = v.findViewById(R.id.edittext_redo_icon);
        file_info_icon = v.findViewById(R.id.file_info_icon);
        tag_title = (TextView) v.findViewById(R.id.tag_title);

        len_table = (TableRow) v.findViewById(R.id.len_table);
        srh_table = (TableRow) v.findViewById(R.id.srh_table);
        rep_table = (TableRow) v.findViewById(R.id.rep_table);
        gyo_table = (TableRow) v.findViewById(R.id.gyo_table);

        tag_table01 = (TableRow) v.findViewById(R.id.tag_table01);
        tag_table02 = (TableRow) v.findViewById(R.id.tag_table02);

        function_ll = (LinearLayout) v.findViewById(R.id.function_ll);

        table05 = (TableLayout) v.findViewById(R.id.table05);


        view_in_animation = AnimationUtils.loadAnimation(getContext(), R.anim.view_in_animation);
        view_out_animation = AnimationUtils.loadAnimation(getContext(), R.anim.view_out_animation);
        tab_in_animation = AnimationUtils.loadAnimation(getContext(), R.anim.tab_in_animation);

        // Every tag starts hidden; set_tag later shows only the tags that have a heading keyword.
        tag01.setVisibility(View.GONE);
        tag02.setVisibility(View.GONE);
        tag03.setVisibility(View.GONE);
        tag04.setVisibility(View.GONE);
        tag05.setVisibility(View.GONE);
        tag06.setVisibility(View.GONE);
        tag07.setVisibility(View.GONE);
        tag08.setVisibility(View.GONE);
        tag09.setVisibility(View.GONE);
        tag10.setVisibility(View.GONE);
        tag_etc.setVisibility(View.GONE);

        String[] get_option_ary = set_option.get_option(getActivity());

        // Option entries 5 to 8 and 12 hold "1" for an open panel and "0" for a closed one; the
        // same entries are toggled by the menu icons and the close methods below.
        if (get_option_ary[5].equals("0")) { len_table.setVisibility(View.GONE); }
        if (get_option_ary[6].equals("0")) { srh_table.setVisibility(View.GONE); }
        if (get_option_ary[7].equals("0")) { rep_table.setVisibility(View.GONE); }
        if (get_option_ary[8].equals("0")) { gyo_table.setVisibility(View.GONE); }

        if (get_option_ary[12].equals("0")) { tag_table01.setVisibility(View.GONE); tag_table02.setVisibility(View.GONE); }

        set_srh_text_ClickListener(srh_text);
        set_srh_btn_ClickListener(srh_btn);
        set_rep_btn_ClickListener(rep_btn);

        set_menu02_01_ClickListener(srh_form_icon);
        set_menu02_02_ClickListener(rem_form_icon);

        set_menu02_00_ClickListener(wd_cnt_form_icon);

        set_menu02_03_ClickListener(gyo_form_icon);
        set_menu02_04_text_ClickListener(tag_title);

        set_gyo_btn_01_ClickListener(gyo_btn_01);
        set_gyo_btn_02_ClickListener(gyo_btn_02);
        set_gyo_btn_03_ClickListener(gyo_btn_03);
        set_gyo_btn_ClickListener(gyo_btn);


        set_file_nm_text_view_ClickListener(file_nm_text_view);

        set_edittext_undo_ClickListener(edittext_undo_icon);
        set_edittext_redo_ClickListener(edittext_redo_icon);

        set_file_info_icon_ClickListener(file_info_icon);

        set_close_frg_btn_ClickListener(close_frg_btn);

        set_srh_text_ClickListener(srh_text);
        set_srh_btn_ClickListener(srh_btn);

        // Removes itself on the first layout pass and does nothing else; API 16 and later use the
        // newer removal method, older versions the deprecated one.
        editText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            editText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                    }
                });

        // A tap on the scrollable file name opens file info, but a drag does not: the scroll
        // offset is stored on ACTION_DOWN and compared on ACTION_UP, and only an unchanged offset
        // counts as a tap. Returning false lets the scroll view still handle the scrolling itself.
        file_nm_text_sv.setOnTouchListener(new View.OnTouchListener() {
            private int oldX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = v.getScrollX();
                        break;
                    case MotionEvent.ACTION_UP:
                        int nowX = v.getScrollX();
                        if(oldX == nowX){
                            call_file_info();
                        }
                        break;
                }
                return false;
            }
        });

        // With option 26 set to "1", the tab array is taken over from MainActivity and each saved
        // tab name whose file still exists in the save directory is opened again, skipping
        // open_file_nm, which is opened further below.
        if ((option_ary[26] != null) && (option_ary[26].equals("1"))) {
            tab_ary = MainActivity.tab_ary;

            // Local flag that hides the int field of the same name; it only records whether any
            // saved tab was reopened in this loop.
            boolean tab_open_flg = false;

            tab_info_ary = common.get_tab_info(getContext());
            for (int i = 0; i < tab_info_ary.length; i++) {
                String file_nm_tmp = tab_info_ary[i];
                if ((file_nm_tmp != null) && (file_nm_tmp.equals("") != true) && (open_file_nm.equals(file_nm_tmp) != true)) {
                    String file_pass_nm = common.get_seve_dir(getContext()) + "/" + file_nm_tmp;
                    File check_file = new File(file_pass_nm);
                    if ((check_file.exists()) && (open_file_nm.equals(file_nm_tmp) != true)) {
                        set_tab_open(file_nm_tmp);
                        tab_open_flg = true;
                    }
                }
            }

            if (tab_open_flg == true) {
                MainActivity.call_aute_file_open();
            }

        } else {
            // Without option 26 the fragment starts with an empty tab array, publishes it and a
            // count of 0 to MainActivity, and persists tab number 0 so later lookups of the
            // persisted tab index stay in range.
            tab_ary = new String[tab_open_limit][tab_clm_limit];
            tab_open_cnt = 0;
            set_tab_no = 0;

            MainActivity.tab_ary = tab_ary;
            MainActivity.tab_open_cnt = 0;

            common_item.set_tab_no(getContext(), String.valueOf(0));
        }

        // Option 4 holds a size index that MainActivity.get_edittext_size turns into a dip size;
        // an empty entry falls back to index 0, and a non-numeric one makes parseInt throw.
        if ((get_option_ary[4] != null) && (get_option_ary[4].equals("") != true)) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.get_edittext_size(Integer.parseInt(get_option_ary[4])));
        } else {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.get_edittext_size(0));
        }

        chg_font_color(getContext());

        // History starts empty and both icons hidden; undo_text_pre is "" so the first diff is
        // taken against an empty text until set_note_edittext replaces it.
        undo_edittext_ary = new String[undo_limit][undo_edittext_ary_col_nm];
        edittext_undo_icon.setVisibility(v.GONE);
        edittext_redo_icon.setVisibility(v.GONE);

        undo_text_pre = "";

        editText.requestFocus();

        editText.addTextChangedListener(new TextWatcher() {

            // bs_key_flg marks that the last change removed exactly one character; kouho_flg marks
            // a change that inserted two or more characters without removing any. Either one lets
            // a change be recorded even while composing spans remain.
            int bs_key_flg = 0;
            int kouho_flg = 0;

            @Override
            public void afterTextChanged(Editable s) {

                // 1 while Japanese input still holds an unconfirmed (underlined / composing) candidate
                int composing_flg = 0;

                // Japanese input keeps unconfirmed text marked with an UnderlineSpan or with a
                // span flagged SPAN_COMPOSING; if any span matches, the text counts as still
                // composing and is normally not recorded yet.
                if (lang == 0) {
                    Editable _editable = s;
                    Object what[] = _editable.getSpans(0, _editable.length(), Object.class);
                    if (what != null) {
                        for (Object obj : what) {
                            if (obj instanceof UnderlineSpan) {
                                composing_flg = 1;
                            }
                        }

                        if (composing_flg != 1) {
                            for (Object obj : what) {
                                if ((_editable.getSpanFlags(obj) & Spannable.SPAN_COMPOSING) == Spannable.SPAN_COMPOSING) {
                                    composing_flg = 1;
                                }
                            }
                        }
                    }

                    // A single-character deletion made while text is still composing has its flag
                    // cleared, so it is not recorded as an edit.
                    if ((bs_key_flg == 1) && (composing_flg == 1)) {
                        bs_key_flg = 0;
                    }
                }

                // The edit is processed when nothing is composing, after a one-character deletion,
                // or after a multi-character insertion such as a confirmed candidate; otherwise
                // the whole change is skipped until a later event.
                if ((composing_flg == 0) || (bs_key_flg == 1) || (kouho_flg == 1)) {

                    // A change made by the code itself arrives with undo_status_flg set to 1; the
                    // else branch clears the flag instead of recording, so undo, redo and file
                    // loads never become history entries.
                    if ((undo_status_flg == 0) && (undo_chg_flg == 0)) {

                        undo_text_af = s.toString();

                        if ((undo_text_af != null) && (undo_text_pre != null)) {

                            undo_text_len_af = undo_text_af.length();

                            // common.string_diff compares the new text with undo_text_pre; an
                            // empty or null keyword means no difference, in which case nothing is
                            // recorded but the save counter still advances.
                            String[] undo_diff = common.string_diff(undo_text_af, undo_text_pre);
                            String undo_keyword = undo_diff[0];
                            String undo_position = undo_diff[1];
                            String undo_length = undo_diff[2];

                            if ((undo_keyword != null) && (undo_keyword.equals("") != true)) {

                                // A new edit after an undo or redo drops the redo tail: the count
                                // is cut back to the current position and reset_undo_edittext_ary
                                // blanks the rows from there on.
                                if (undo_use_flg == 1) {
                                    undo_edittext_ary_cnt = undo_edittext_ary_pos;
                                    undo_edittext_ary = reset_undo_edittext_ary(undo_edittext_ary);
                                    undo_use_flg = 0;
                                }

                                if (redo_use_flg == 1) {
                                    undo_edittext_ary_cnt = undo_edittext_ary_pos;
                                    undo_edittext_ary = reset_undo_edittext_ary(undo_edittext_ary);
                                    redo_use_flg = 0;
                                }

                                // When all undo_limit rows are used, the oldest entry is dropped
                                // by shifting every row down one and the new entry goes into the
                                // last row; with undo_limit 10, a count of 10 becomes 9.
                                if (undo_edittext_ary_cnt >= undo_limit) {
                                    undo_edittext_ary = ex_undo_edittext_ary(undo_edittext_ary);
                                    undo_edittext_ary_cnt = undo_limit - 1;
                                }

                                undo_edittext_ary[undo_edittext_ary_cnt][0] = undo_keyword;
                                undo_edittext_ary[undo_edittext_ary_cnt][1] = undo_position;
                                undo_edittext_ary[undo_edittext_ary_cnt][2] = undo_length;

                                // The position moves just past the entry written, so the next undo
                                // reverses this edit and there is nothing left to redo.
                                undo_edittext_ary_pos = undo_edittext_ary_cnt + 1;

                                undo_text_pre = undo_text_af;

                                // The count is at most undo_limit - 1 when it reaches this check,
                                // so it always advances here and never passes undo_limit.
                                if (undo_edittext_ary_cnt < undo_limit) {
                                    undo_edittext_ary_cnt = undo_edittext_ary_cnt + 1;
                                }

                                redo_limit_flg = 0;

                            }

                            // The autosave copies the text into the current tab's row via
                            // set_tab_no, publishes tab_ary to MainActivity and then calls
                            // file_sv_tab and file_bk_tab; the counter then restarts, so a save
                            // happens once per ten counted changes.
                            save_tm_cnt++;

                            if (save_tm_cnt >= save_tm_limit) {

                                tab_ary[set_tab_no][2] = s.toString();
                                MainActivity.tab_ary = tab_ary;
                                MainActivity.file_sv_tab();
                                MainActivity.file_bk_tab();

                                save_tm_cnt = 0;

                            }

                        } else {
                            undo_status_flg = 0;
                        }

                    } else {
                        undo_status_flg = 0;
                    }

                    // Counters and tags refresh for every processed change, recorded or not; tags
                    // are rebuilt only while option 12 is "1" or unset, and without animation.
                    set_edittext_len(s.toString());

                    if ((get_option_ary[12] == null) || (get_option_ary[12].equals("1"))) {
                        ex_text(s.toString());
                        set_tag(0, ex_keyword_ary, ex_keyword_pos_ary);
                    }

                    undo_chg_flg = 0;

                    // Both key flags are cleared so the next change event is judged only by its
                    // own before and on callbacks.
                    bs_key_flg = 0; kouho_flg = 0;

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No characters replaced and two or more added, for example count 0 and after 2
                // when a converted word is committed, marks a multi-character insertion.
                if ((count == 0) && (after >= 2)) {
                    kouho_flg = 1;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One character fewer after the change, for example before 1 and count 0, marks a
                // single-character deletion.
                if ((before - count) == 1) {
                    bs_key_flg = 1;
                }
            }

        });

        // While either MainActivity flag is set, set_tab_open and set_note_edittext take the text
        // from MainActivity.ex_text instead of reading the file; both copies are cleared at the
        // end of this method so later tab openings read files again.
        call_app_flg = MainActivity.call_app_flg;
        out_file_flg = MainActivity.out_file_flg;

        // Opens a tab for open_file_nm at the persisted tab index; an empty name gets its title
        // from common.get_new_file_nm.
        set_tab_open(open_file_nm);

        // With tab restore on, the named file is forced into a tab and reloaded into the editor,
        // so the editor shows that file even when other tabs were restored.
        if ((option_ary[26] != null) && (option_ary[26].equals("1"))) {
            open_file_forced(open_file_nm);
            set_note_edittext(open_file_nm);
        }

        fragment_note_open_lfg = 1;
        call_app_flg = 0;
        out_file_flg = 0;
        MainActivity.call_app_flg = 0;
        MainActivity.out_file_flg = 0;

        return v;
    }


    @Override
    public void onPause() {
        super.onPause();

        // The current tab is re-read from the persisted number; the editor text is copied into its
        // row only when the row has a file name, so untitled tabs keep whatever text the row
        // already held.
        int get_tab_no_tmp = Integer.parseInt(common_item.get_tab_no(getContext()));
        String save_file_nm = tab_ary[get_tab_no_tmp][1];
        if ((save_file_nm != null) && (save_file_nm.equals("") != true)) {
            tab_ary[get_tab_no_tmp][2] = editText.getText().toString();
        }

        // Saving goes through MainActivity: set_rec_close, then save_all(0) and save_all_bk with
        // the freshly published tab_ary, then the stored file timestamp is updated for named tabs.
        MainActivity.set_rec_close();

        MainActivity.tab_ary = tab_ary;
        MainActivity.save_all(0);
        MainActivity.save_all_bk();

        if ((save_file_nm != null) && (save_file_nm.equals("") != true)) {
            upd_file_stamp(set_niid, save_file_nm, tab_ary[get_tab_no_tmp][2]);
        }

        // Marks that onPause already saved; Android runs onPause before onStop, so onStop skips
        // its duplicate save and clears the flag.
        close_save_flg = 1;

    }


    @Override
    public void onStop() {
        super.onStop() ;

        // Runs the same save sequence as onPause only when onPause did not already set
        // close_save_flg.
        if (close_save_flg == 0) {

            int get_tab_no_tmp = Integer.parseInt(common_item.get_tab_no(getContext()));
            String save_file_nm = tab_ary[get_tab_no_tmp][1];
            if ((save_file_nm != null) && (save_file_nm.equals("") != true)) {
                tab_ary[get_tab_no_tmp][2] = editText.getText().toString();
            }

            MainActivity.set_rec_close();

            MainActivity.tab_ary = tab_ary;
            MainActivity.save_all(0);
            MainActivity.save_all_bk();

            if ((save_file_nm != null) && (save_file_nm.equals("") != true)) {
                upd_file_stamp(set_niid, save_file_nm, tab_ary[get_tab_no_tmp][2]);
            }

        }

        close_save_flg = 0;
    }


    /**
     * Does nothing when set_niid is 0, which tab_chg sets for untitled tabs or names
     * DatabaseHelper did not resolve; otherwise, when chk_file_exists returns 0, the file date
     * from the save directory is written into column 1 of the note info row and saved. When column
     * 7 of that row is "1", MainActivity.send_Notification is called for the id.
     */
    public void upd_file_stamp(int set_niid, String file_nm, String text) {

        if (set_niid != 0) {
            int chk_file_exists = common.chk_file_exists(getContext(), file_nm, "");
            if (chk_file_exists == 0) {
                String file_stamp_tmp = common.get_file_date(getContext(), file_nm, common.get_seve_dir(getContext()));
                if ((file_stamp_tmp != null) && (file_stamp_tmp.equals("") != true)) {

                    String[] set_note_info = DatabaseHelper.sel_note_info_data(set_niid, "");
                    set_note_info[1] = file_stamp_tmp;

                    DatabaseHelper.saveData_note_info(getContext(), 1, set_note_info);

                    if ((set_note_info != null) && (set_note_info[7] != null) && (set_note_info[7].equals("1"))) {
                        MainActivity.send_Notification(set_niid);
                    }

                }
            }
        }
    }


    public void set_edittext_undo_ClickListener(ImageView edittext_undo_icon) {
        edittext_undo_icon.setOnClickListener(new View.OnClickListener() {
            String get_text_before = "";
            String get_text_af = "";

            @Override
            public void onClick(View v) {

                // Undo needs at least one recorded entry and a position above 0; the position is
                // decremented first so it points at the entry to reverse, and is restored if that
                // row is null.
                if ((undo_edittext_ary_cnt > 0) && (undo_edittext_ary_pos > 0)) {

                    undo_edittext_ary_pos = undo_edittext_ary_pos - 1;

                    get_text_before = editText.getText().toString();

                    if (undo_edittext_ary[undo_edittext_ary_pos][0] != null) {

                        // undo_status_flg stops the TextWatcher from recording the setText below,
                        // and undo_use_flg makes the next real edit drop the redo tail.
                        redo_limit_flg = 0;

                        undo_status_flg = 1;

                        undo_use_flg = 1;
                        redo_use_flg = 0;

                        // The entry is reversed against the current text. A negative length means
                        // text was deleted, so the stored text is put back at its position;
                        // otherwise length characters at the position are cut out. Example: entry
                        // "X", 2, 1 on "abXc" gives "ab" + "c" = "abc"; entry "b", 1, -1 on "ac"
                        // gives "a" + "b" + "c" = "abc". The position must fit the current text or
                        // substring throws.
                        get_text_af = get_text_before.substring(0, Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]));

                        if (Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][2]) <= -1) {
                            get_text_af = get_text_af + undo_edittext_ary[undo_edittext_ary_pos][0] + get_text_before.substring(Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]), get_text_before.length());
                        } else {
                            get_text_af = get_text_af + get_text_before.substring(Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]) + Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][2]), get_text_before.length());
                        }

                        editText.setText(get_text_af);
                        editText.requestFocus();

                        // undo_text_pre must match the new text, or the next edit would be diffed
                        // against the pre-undo text and record a wrong entry.
                        undo_text_pre = get_text_af;

                        // The caret goes one past the start of restored text, after the character
                        // for a one-character deletion, or to the start of removed text: 2 for
                        // "abXc" to "abc", 2 for "ac" to "abc".
                        if (Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][2]) <= -1) {
                            editText.setSelection(Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]) + 1);
                        } else {
                            editText.setSelection(Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]));
                        }

                        undo_status_flg = 0;

                    } else {
                        undo_edittext_ary_pos = undo_edittext_ary_pos + 1;
                    }

                }

            }
        });
    }


    public void set_edittext_redo_ClickListener(ImageView edittext_redo_icon) {
        edittext_redo_icon.setOnClickListener(new View.OnClickListener() {
            String get_text_before = "";
            String get_text_af = "";

            @Override
            public void onClick(View v) {
                // Redo needs entries beyond the current position and redo_limit_flg still 0; the
                // entry at the position is reapplied forward and the position then moves past it.
                if ((undo_edittext_ary_cnt > undo_edittext_ary_pos) && (redo_limit_flg == 0)) {

                    if ((undo_edittext_ary[undo_edittext_ary_pos][0] != null) && (undo_edittext_ary_pos < undo_limit)) {

                        undo_status_flg = 1;

                        undo_use_flg = 0;
                        redo_use_flg = 1;

                        get_text_before = editText.getText().toString();

                        // An inserted newline with a positive length takes its own branch: the
                        // newline is put back at its position and the caret later goes to position
                        // + length.
                        if ((undo_edittext_ary[undo_edittext_ary_pos][0].equals("\n")) && (Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][2]) >= 1)) {
                            get_text_af = get_text_before.substring(0, Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]));
                            get_text_af = get_text_af + undo_edittext_ary[undo_edittext_ary_pos][0];
                            get_text_af = get_text_af + get_text_before.substring(Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]), get_text_before.length());

                            if ((Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]) + Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][2])) > get_text_af.length()) {
                                get_text_af = get_text_af + get_text_af.substring(Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]) + Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][2]), get_text_af.length());
                            }

                        } else {
                            // A negative length removes that many characters at the position, for
                            // example entry "b", 1, -1 on "abc" gives "a" + "c" = "ac"; a positive
                            // length inserts the stored text, for example entry "X", 2, 1 on "abc"
                            // gives "abXc".
                            if (Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][2]) <= -1) {
                                get_text_af = get_text_before.substring(0, Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1])) + get_text_before.substring(Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]) + Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][2]) * -1, get_text_before.length());

                            } else {
                                get_text_af = get_text_before.substring(0, Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]));
                                get_text_af = get_text_af + undo_edittext_ary[undo_edittext_ary_pos][0] + get_text_before.substring(Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]), get_text_before.length());
                            }
                        }

                        editText.setText(get_text_af);
                        editText.requestFocus();

                        undo_text_pre = get_text_af;

                        // After a deletion the caret stays at the position; after an insertion it
                        // goes just past the inserted text, 3 for "abXc".
                        if ((undo_edittext_ary[undo_edittext_ary_pos][0].equals("\n")) && (Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][2]) >= 1)) {
                            editText.setSelection(Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]) + Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][2]));
                        } else if (Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][2]) <= -1) {
                            editText.setSelection(Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]));
                        } else {
                            editText.setSelection(Integer.parseInt(undo_edittext_ary[undo_edittext_ary_pos][1]) + undo_edittext_ary[undo_edittext_ary_pos][0].length());
                        }

                        undo_edittext_ary_pos = undo_edittext_ary_pos + 1;

                        undo_status_flg = 0;

                    }

                }
            }
        });
    }


    /**
     * Blanks rows from undo_edittext_ary_cnt to the end with "", "0", "0", changing the given
     * array in place and returning it; row 0 is never touched because the loop starts at 1.
     */
    public String[][] reset_undo_edittext_ary(String[][] undo_edittext_ary) {

        for (int i = 1; i < undo_limit; i++) {
            if (i >= undo_edittext_ary_cnt) {
                undo_edittext_ary[i][0] = "";
                undo_edittext_ary[i][1] = "0";
                undo_edittext_ary[i][2] = "0";
            }
        }

        return undo_edittext_ary;
    }


    /**
     * Acts only when the requested state differs from disp_undo_btn_flg: 0 moves focus to the
     * title bar and hides both icons with the out animation, any other value shows them with the
     * in animation.
     */
    public void disp_undo_btn(int disp_undo_btn_flg_tmp) {

        if (disp_undo_btn_flg != disp_undo_btn_flg_tmp) {

            if (disp_undo_btn_flg_tmp == 0) {

                if (note_title_ll != null) {
                    note_title_ll.requestFocus();
                }

                if (view_out_animation != null) {
                    edittext_undo_icon.startAnimation(view_out_animation);
                    edittext_redo_icon.startAnimation(view_out_animation);
                }
                if ((edittext_undo_icon != null) && (edittext_redo_icon != null)) {
                    edittext_undo_icon.setVisibility(v.GONE);
                    edittext_redo_icon.setVisibility(v.GONE);
                }

            } else {

                if (view_in_animation != null) {
                    edittext_undo_icon.startAnimation(view_in_animation);
                    edittext_redo_icon.startAnimation(view_in_animation);
                }
                if ((edittext_undo_icon != null) && (edittext_redo_icon != null)) {
                    edittext_undo_icon.setVisibility(v.VISIBLE);
                    edittext_redo_icon.setVisibility(v.VISIBLE);
                }
            }
        }
        disp_undo_btn_flg = disp_undo_btn_flg_tmp;
    }


    /**
     * Builds a new array with rows 1 to undo_limit - 1 moved down one slot, dropping row 0; rows
     * with a null or empty keyword are not copied and stay null, and the last row is always null.
     * The moved rows are the same array objects, not copies.
     */
    public String[][] ex_undo_edittext_ary(String[][] undo_edittext_ary) {

        String[][] undo_edittext_ary_tmp = new String[undo_limit][undo_edittext_ary_col_nm];

        for (int cnt = 1; cnt < undo_limit; cnt++) {
            if ((undo_edittext_ary[cnt][0] != null) && (undo_edittext_ary[cnt][0].equals("") != true)) {
                undo_edittext_ary_tmp[cnt - 1] = undo_edittext_ary[cnt];
            }
        }

        return undo_edittext_ary_tmp;
    }


    /**
     * Clears every undo flag and replaces the history with a new empty array; tab_chg calls this,
     * so history never carries over from one tab to another.
     */
    public void reset_undo_edittext_ary() {

        undo_status_flg = 0;
        undo_use_flg = 0;
        redo_use_flg = 0;
        undo_chg_flg = 0;
        ando_start = 0;
        redo_limit_flg = 0;
        undo_edittext_ary_cnt = 0;
        undo_edittext_ary_pos = 0;
        undo_edittext_ary = new String[undo_limit][undo_edittext_ary_col_nm];

    }


    public void set_rep_btn_ClickListener(Button rep_btn) {
        rep_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The replace fields and the editor are found again through v on each click; all
                // three must be EditText widgets, or the cast throws.
                EditText rep_saki_text = (EditText) v.findViewById(R.id.rep_saki_text);
                EditText rep_moto_text = (EditText) v.findViewById(R.id.rep_moto_text);
                EditText editText = v.findViewById(R.id.editText);

                String rep_saki_text_str = "";
                String rep_moto_text_str = "";
                String editText_str = "";
                String after_text_str = "";

                if ((rep_saki_text != null) && (rep_moto_text != null) && (editText != null)) {
                    rep_moto_text_str = rep_moto_text.getText().toString();
                    rep_saki_text_str = rep_saki_text.getText().toString();
                    editText_str = editText.getText().toString();
                    // Nothing happens when the search text or the editor is empty; an empty
                    // replacement deletes every match.
                    if ((rep_moto_text_str != null) && (rep_moto_text_str.equals("") != true)
                            && (editText_str != null) && (editText_str.equals("") != true)) {

                        if ((rep_saki_text_str == null) || (rep_saki_text_str.equals(""))) {
                            rep_saki_text_str = "";
                        }

                        // String.replace swaps every literal occurrence, with no regular
                        // expressions and case-sensitive, for example "a-a" with "a" replaced by
                        // "b" gives "b-b". setText then goes through the TextWatcher, so the
                        // replacement is recorded like a typed edit.
                        after_text_str = editText_str.replace(rep_moto_text_str, rep_saki_text_str);
                        editText.setText(after_text_str);

                    }
                }

            }
        });
    }


    /**
     * The tag title toggles the tag panel by option 12: "0" opens it with animation, anything else
     * closes it.
     */
    public void set_menu02_04_text_ClickListener(TextView tag_title) {
        tag_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] get_option_ary = set_option.get_option(getContext());
                if ((get_option_ary[12] != null) && (get_option_ary[12].equals("0"))) {
                    call_menu02_04(getContext());
                } else {
                    set_tag_close_btn(getContext());
                }
            }
        });
    }


    /**
     * The four menu icons below act only when at least one tab is open; each toggles its panel by
     * one option entry (5 count, 6 search, 7 replace, 8 line jump), opening on "0" and closing
     * otherwise.
     */
    public void set_menu02_00_ClickListener(ImageButton wd_cnt_form_icon) {
        wd_cnt_form_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab_open_cnt > 0) {

                    String[] get_option_ary = set_option.get_option(getContext());

                    if ((get_option_ary[5] != null) && (get_option_ary[5].equals("0"))) {
                        call_menu02_00(getContext());
                    } else {
                        set_len_close_btn();
                    }
                }
            }
        });
    }


    public void set_menu02_01_ClickListener(ImageButton srh_form_icon) {
        srh_form_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab_open_cnt > 0) {

                    String[] get_option_ary = set_option.get_option(getContext());

                    if ((get_option_ary[6] != null) && (get_option_ary[6].equals("0"))) {
                        call_menu02_01(getContext());
                    } else {
                        set_srh_close_btn();
                    }
                }
            }
        });
    }


    public void set_menu02_02_ClickListener(ImageButton rem_form_icon) {
        rem_form_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab_open_cnt > 0) {

                    String[] get_option_ary = set_option.get_option(getContext());

                    if ((get_option_ary[7] != null) && (get_option_ary[7].equals("0"))) {
                        call_menu02_02(getContext());
                    } else {
                        set_rep_close_btn();
                    }
                }
            }
        });
    }


    public void set_menu02_03_ClickListener(ImageButton gyo_form_icon) {
        gyo_form_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab_open_cnt > 0) {

                    String[] get_option_ary = set_option.get_option(getContext());

                    if ((get_option_ary[8] != null) && (get_option_ary[8].equals("0"))) {
                        call_menu02_03(getContext());
                    } else {
                        set_gyo_close_btn();
                    }
                }
            }
        });
    }


    /**
     * Same toggle as the tag title, for an image button.
     */
    public void set_menu02_04_ClickListener(ImageButton tag_form_icon) {
        tag_form_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] get_option_ary = set_option.get_option(getContext());
                if ((get_option_ary[12] != null) && (get_option_ary[12].equals("0"))) {
                    call_menu02_04(getContext());
                } else {
                    set_tag_close_btn(getContext());
                }
            }
        });
    }


    public void set_menu_text_size_ClickListener(ImageButton menu_text_size_form_icon) {
        menu_text_size_form_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click steps option 4 down by one and wraps below 0 to 4, so the index
                // cycles 4, 3, 2, 1, 0, 4.
                if (tab_open_cnt > 0) {
                    String[] get_option_ary = set_option.get_option(getContext());

                    if ((get_option_ary[4] != null) && (get_option_ary[4].equals("") != true)) {

                        int get_menu_text_size = Integer.parseInt(get_option_ary[4]);
                        int set_menu_text_size_tmp = get_menu_text_size - 1;
                        if (set_menu_text_size_tmp < 0) {
                            set_menu_text_size_tmp = 4;
                        }

                        // For an index below 4 the size is 15 plus 5 for each step under 4, and
                        // index 4 gives 15; for example, stored "2" becomes index 1 and size 15 +
                        // 3 × 5 = 30.
                        float default_text_ppi_per = 15;
                        int result_per = 0;

                        // each step below 4 adds 5 to the base size
                        if (set_menu_text_size_tmp < 4) {
                            float appendPer = default_text_ppi_per;
                            int tmp_cnt = 4 - set_menu_text_size_tmp;
                            for (int idx = 0; idx < tmp_cnt; idx++) {
                                appendPer = appendPer + 5;
                            }
                            result_per = Math.round(appendPer);
                        } else {
                            result_per = Math.round(default_text_ppi_per);
                        }

                        // The index goes into option 4 and the computed size into option 19;
                        // tab_chg reloads the current tab after saving, and setTextSize with a
                        // bare float uses scaled pixel units.
                        get_option_ary[4] = String.valueOf(set_menu_text_size_tmp);
                        get_option_ary[19] = String.valueOf(result_per);

                        if (getContext() != null) {

                            set_option.set_option(getContext(), get_option_ary, 0);

                            int get_tab_no_tmp = Integer.parseInt(common_item.get_tab_no(getContext()));
                            tab_chg(get_tab_no_tmp);

                            if (editText != null) {
                                editText.setTextSize(result_per);
                            }
                        }
                    } else {

                        // An empty size entry is set to index "2" and saved, and the current tab
                        // is reloaded without changing the text size here.
                        get_option_ary[4] = "2";

                        set_option.set_option(getContext(), get_option_ary, 0);

                        int get_tab_no_tmp = Integer.parseInt(common_item.get_tab_no(getContext()));
                        tab_chg(get_tab_no_tmp);

                    }
                }
            }
        });
    }


    /**
     * The tab-open button asks MainActivity.call_file_info with id 0 and an empty file name.
     */
    public void set_tab_open_ClickListener(ImageButton tab_open_btn) {
        tab_open_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.call_file_info(0, "");
            }
        });
    }


    /**
     * Moves the caret to the start of the text.
     */
    public void set_gyo_btn_01_ClickListener(Button gyo_btn_01) {
        gyo_btn_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText editText = v.findViewById(R.id.editText);

                if (editText != null) {

                    editText.requestFocus();
                    int cursor_af = 0;
                    editText.setSelection(cursor_af);

                }
            }
        });
    }


    public void set_gyo_btn_02_ClickListener(Button gyo_btn_02) {
        gyo_btn_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Collects the positions of up to 1000 newlines; the loop ends when indexOf finds
                // none or the array is full.
                String[] line_ary = new String[1000];

                EditText editText = v.findViewById(R.id.editText);

                if (editText != null) {

                    int cursor_pos = editText.getSelectionStart();
                    int cursor_pos_pre = 0;
                    int line_pos = 0;
                    int line_ary_cnt = 0;
                    boolean line_flg = false;

                    String get_text_str = editText.getText().toString();
                    while (line_pos >= 0) {
                        line_pos = get_text_str.indexOf("\n", cursor_pos_pre);
                        if (line_pos >= 0) {
                            line_ary[line_ary_cnt] = String.valueOf(line_pos);
                            line_ary_cnt = line_ary_cnt + 1;
                            cursor_pos_pre = line_pos + 1;
                            line_flg = true;
                        }
                        if (line_ary_cnt >= 1000) {
                            line_pos = -1;
                        }
                    }

                    int cursor_af = 0;
                    int cursor_l = 0;
                    int line_end_pos = 0;

                    // move down by up to 10 lines from the cursor
                    for (int cursor_pos_idx = 0; cursor_pos_idx < 1000; cursor_pos_idx++) {
                        if ((line_ary[cursor_pos_idx] != null) && (line_ary[cursor_pos_idx].equals("") != true)) {
                            line_end_pos = Integer.parseInt(line_ary[cursor_pos_idx]);
                            if (line_end_pos > cursor_pos) {
                                if (cursor_l < 10) {
                                    cursor_af = line_end_pos + 1;
                                }

                                cursor_l = cursor_l + 1;

                            }
                        } else {
                            // A null entry marks the end of the collected positions and stops the
                            // loop.
                            cursor_pos_idx = 1000;
                        }
                    }

                    // With newlines in the text but none after the caret, the caret wraps to the
                    // start; text without any newline leaves the caret alone.
                    if ((line_flg == true) && (cursor_l > 0)) {
                        editText.requestFocus();

                        int cursor_af_tmp = cursor_af;

                        if (cursor_af_tmp > editText.getText().length()) {
                            cursor_af_tmp = editText.getText().length();
                        }

                        editText.setSelection(cursor_af_tmp);

                    } else if ((line_flg == true) && (cursor_l <= 0)) {
                        editText.requestFocus();
                        editText.setSelection(0);

                    }
                }
            }
        });
    }


    /**
     * Moves the caret to the end of the text.
     */
    public void set_gyo_btn_03_ClickListener(Button gyo_btn_03) {
        gyo_btn_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText editText = v.findViewById(R.id.editText);

                if (editText != null) {

                    editText.requestFocus();
                    int cursor_af = (editText.getText().length());
                    editText.setSelection(cursor_af);

                }
            }
        });
    }


    public void set_gyo_btn_ClickListener(Button gyo_btn) {
        gyo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Start offsets of up to 1000 lines: slot 0 is 0 and each newline adds the offset
                // just after it.
                String[] line_ary = new String[1000];

                EditText gyo_text = v.findViewById(R.id.gyo_text);
                EditText editText = v.findViewById(R.id.editText);

                if ((gyo_text != null) && (editText != null)) {

                    String gyo_str = gyo_text.getText().toString();
                    String get_text_str = editText.getText().toString();
                    String editText_str = "";

                    if ((gyo_str != null) && (gyo_str.equals("") != true)) {
                        editText_str = gyo_str.replaceAll("[^0-9]", "");
                    } else {
                        editText_str = "0";
                    }

                    int line_pos = 0;
                    int line_ary_cnt = 1;

                    line_ary[0] = String.valueOf(0);

                    while (line_pos >= 0) {
                        line_pos = get_text_str.indexOf("\n", line_pos);
                        if (line_pos >= 0) {
                            line_pos = line_pos + 1;
                            line_ary[line_ary_cnt] = String.valueOf(line_pos);
                            line_ary_cnt = line_ary_cnt + 1;
                        }
                        if (line_ary_cnt >= 1000) {
                            line_pos = -1;
                        }
                    }

                    if ((editText_str != null) && (editText_str.equals("") != true)) {

                        int gyo_no = Integer.parseInt(editText_str);

                        if (gyo_no >= 0) {

                            // Line numbers start at 1, and 0 also means the first line; numbers
                            // past the end jump to the last line. Example: "a\nbc\nd" has starts
                            // 0, 2, 5, so input 2 moves to 2 and input 9 moves to 5.
                            if (gyo_no >= 1) {gyo_no = gyo_no - 1;}
                            if (gyo_no >= line_ary_cnt) {gyo_no = line_ary_cnt - 1;}

                            editText.requestFocus();

                            int cursor_pos = Integer.parseInt(line_ary[gyo_no]);
                            if (cursor_pos > editText.getText().length()) {cursor_pos = editText.getText().length();}

                            editText.setSelection(cursor_pos);

                        }
                    }
                }
            }
        });
    }


    public void set_file_nm_text_view_ClickListener(TextView file_nm_text_view) {
        file_nm_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                call_file_info();

            }
        });
    }


    public void set_file_info_icon_ClickListener(ImageView file_info_icon) {
        file_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                call_file_info();

            }
        });
    }


    /**
     * Works only for a tab with a file name: it copies the editor text into the tab row, saves the
     * file through MainActivity.sv_file_save, then opens file info with the tab's database id and
     * name.
     */
    public void call_file_info() {

        int get_tab_no = Integer.parseInt(common_item.get_tab_no(getContext()));
        String get_tab_nm = tab_ary[get_tab_no][1];

        if ((get_tab_nm != null) && (get_tab_nm.equals("") != true)) {

            tab_ary[get_tab_no][2] = editText.getText().toString();

            MainActivity MainActivity_tmp = (MainActivity) getContext();
            MainActivity_tmp.sv_file_save(0, tab_ary[get_tab_no][1], "", tab_ary[get_tab_no][2]);

            MainActivity_tmp.call_file_info(set_niid, get_tab_nm);
        }

    }


    public void set_close_frg_btn_ClickListener(ImageButton close_frg_btn) {
        close_frg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                set_close_frg(0);

            }
        });
    }


    /**
     * Copies the editor text into the current tab row when it has a file name and stores the tab
     * list with common.set_tab_info. It then hands tab_ary and the count to MainActivity and calls
     * file_sv_tab and file_bk_tab; with flag 0 it also asks MainActivity to close the fragment.
     * The MainActivity steps run even when no context is available.
     */
    public void set_close_frg(int chk_naiyou_umu_flg) {

        if (context == null) {context = getContext();}

        if (context != null) {

            String[] get_option_ary = set_option.get_option(context);

            set_tab_no = Integer.parseInt(common_item.get_tab_no(context));

            // With tab restore off ("0") a nonzero set_tab_no_pre takes the place of the persisted
            // tab number.
            if ((get_option_ary[26].equals("0")) && (set_tab_no_pre != 0)) {
                set_tab_no = set_tab_no_pre;
            }

            String file_text_tmp = editText.getText().toString();

            if ((tab_ary[set_tab_no][1] != null) && (tab_ary[set_tab_no][1].equals("") != true)) {

                if (set_tab_no >= 0) {
                    tab_ary[set_tab_no][2] = file_text_tmp;
                }

            }

            common.set_tab_info(context, tab_ary);

        }

        MainActivity.tab_ary = tab_ary;
        MainActivity.tab_open_cnt = tab_open_cnt;
        MainActivity.file_sv_tab();
        MainActivity.file_bk_tab();

        if (chk_naiyou_umu_flg == 0) {
            MainActivity.call_fragment_note_close();
        }
    }


    /**
     * Tapping the search field restarts the match cycle, so the next search jumps to the first
     * hit.
     */
    public void set_srh_text_ClickListener(TextView srh_text) {
        srh_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_srh_pos_ary_cnt = 0;
            }
        });
    }


    public void set_srh_btn_ClickListener(Button srh_btn) {
        srh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((srh_text != null) && (editText != null)) {
                    String srh_text_str = srh_text.getText().toString();
                    String editText_str = editText.getText().toString();
                    if ((srh_text_str != null) && (srh_text_str.equals("") != true)
                            && (editText_str != null) && (editText_str.equals("") != true)) {

                        // Matching ignores case by lowercasing both texts; common.get_srh_pos
                        // returns match offsets, which this code treats as ending at the first
                        // negative entry.
                        int srh_pos_ary_cnt_pre = get_srh_pos_ary_cnt - 1;
                        if (srh_pos_ary_cnt_pre < 0) {srh_pos_ary_cnt_pre = 0;}

                        srh_text_str = srh_text_str.toLowerCase();
                        editText_str = editText_str.toLowerCase();

                        int[] srh_pos_ary = common.get_srh_pos(srh_text_str, editText_str);

                        // If the previous hit lies after the one at the current index, the match
                        // list no longer lines up with the stored index, for example after the
                        // text changed, and the cycle restarts at the first hit.
                        if (srh_pos_ary[srh_pos_ary_cnt_pre] > srh_pos_ary[get_srh_pos_ary_cnt]) {get_srh_pos_ary_cnt = 0;}

                        // The caret jumps to the hit, capped at the text length, and the index
                        // advances; it wraps to 0 when the next entry is negative, so repeated
                        // clicks cycle through all hits.
                        if (srh_pos_ary[get_srh_pos_ary_cnt] >= 0) {
                            editText.requestFocus();
                            int cursor_af_tmp = srh_pos_ary[get_srh_pos_ary_cnt];
                            if (cursor_af_tmp > editText.getText().length()) {
                                cursor_af_tmp = editText.getText().length();
                            }
                            editText.setSelection(cursor_af_tmp);

                            get_srh_pos_ary_cnt = get_srh_pos_ary_cnt + 1;
                            if (srh_pos_ary[get_srh_pos_ary_cnt] < 0) {
                                get_srh_pos_ary_cnt = 0;
                            }

                        } else {
                            get_srh_pos_ary_cnt = 0;
                        }

                        // When the index passes 999 it is reset and a toast with msg_042 is shown.
                        if (get_srh_pos_ary_cnt > 999) {
                            get_srh_pos_ary_cnt = 0;
                            Toast.makeText(getContext(), getString(R.string.msg_042), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });
    }


    /**
     * Tapping a different tab stores the editor text into the previously shown tab's row, then
     * switches with tab_chg. Tapping the shown tab saves a named file and opens its file info.
     * With no tabs open, MainActivity shows the file list instead.
     */
    public void set_tab_ClickListener(TextView tab_title_tmp, int tab_no_tmp) {
        tab_title_tmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tab_open_cnt > 0) {
                    set_tab_no = tab_no_tmp;

                    int get_tab_no_tmp = Integer.parseInt(common_item.get_tab_no(getContext()));

                    if (get_tab_no_tmp != tab_no_tmp) {

                        String file_text_tmp = editText.getText().toString();

                        tab_ary[get_tab_no_tmp][2] = file_text_tmp;

                        tab_chg(tab_no_tmp);

                    } else {

                        if ((tab_ary[tab_no_tmp][1] != null) && (tab_ary[tab_no_tmp][1].equals("") != true)) {

                            tab_ary[tab_no_tmp][2] = editText.getText().toString();
                            MainActivity.sv_file_save(0, tab_ary[tab_no_tmp][1], "", tab_ary[tab_no_tmp][2]);
                            MainActivity.call_file_info(0, tab_ary[tab_no_tmp][1]);
                        }

                    }

                } else {
                    MainActivity.disp_fragment_file_list();

                }

            }
        });
    }


    /**
     * The call_menu02 methods each slide in one panel and save "1" into its option entry, so the
     * panel is open again on the next start.
     */
    public void call_menu02_00(Context context) {

        if (context != null) {
            len_table.startAnimation(view_in_animation);
            len_table.setVisibility(v.VISIBLE);

            String[] get_option_ary = set_option.get_option(context);
            get_option_ary[5] = "1";
            set_option.set_option(context, get_option_ary, 0);
        }
    }


    public void call_menu02_01(Context context) {

        if (context != null) {
            srh_table.startAnimation(view_in_animation);
            srh_table.setVisibility(v.VISIBLE);

            String[] get_option_ary = set_option.get_option(context);
            get_option_ary[6] = "1";
            set_option.set_option(context, get_option_ary, 0);
        }
    }


    public void call_menu02_02(Context context) {

        if (context != null) {
            rep_table.startAnimation(view_in_animation);
            rep_table.setVisibility(v.VISIBLE);

            String[] get_option_ary = set_option.get_option(context);
            get_option_ary[7] = "1";
            set_option.set_option(context, get_option_ary, 0);
        }
    }


    public void call_menu02_03(Context context) {

        if (context != null) {
            gyo_table.startAnimation(view_in_animation);
            gyo_table.setVisibility(v.VISIBLE);

            String[] get_option_ary = set_option.get_option(context);
            get_option_ary[8] = "1";
            set_option.set_option(context, get_option_ary, 0);
        }
    }


    /**
     * Opening the tag panel saves option 12 as "1", rebuilds the tags from the current text with
     * animation, and shows table05.
     */
    public void call_menu02_04(Context context) {

        if (context != null) {

            String[] get_option_ary = set_option.get_option(context);
            get_option_ary[12] = "1";
            set_option.set_option(context, get_option_ary, 0);

            ex_text(editText.getText().toString());
            set_tag(1, ex_keyword_ary, ex_keyword_pos_ary);

            table05.setVisibility(v.VISIBLE);

        }
    }


    /**
     * The close methods act only when their option entry is "1": each slides the panel out, hides
     * it and saves "0".
     */
    public void set_len_close_btn() {

        String[] get_option_ary = set_option.get_option(getContext());
        if ((get_option_ary[5] != null) && (get_option_ary[5].equals("1"))) {
            len_table.startAnimation(view_out_animation);
            len_table.setVisibility(v.GONE);

            get_option_ary[5] = "0";
            set_option.set_option(getContext(), get_option_ary, 0);

        }
    }


    public void set_srh_close_btn() {

        String[] get_option_ary = set_option.get_option(getContext());
        if ((get_option_ary[6] != null) && (get_option_ary[6].equals("1"))) {
            srh_table.startAnimation(view_out_animation);
            srh_table.setVisibility(v.GONE);

            get_option_ary[6] = "0";
            set_option.set_option(getContext(), get_option_ary, 0);

        }
    }


    public void set_rep_close_btn() {

        String[] get_option_ary = set_option.get_option(getContext());
        if ((get_option_ary[7] != null) && (get_option_ary[7].equals("1"))) {
            rep_table.startAnimation(view_out_animation);
            rep_table.setVisibility(v.GONE);

            get_option_ary[7] = "0";
            set_option.set_option(getContext(), get_option_ary, 0);

        }
    }


    public void set_gyo_close_btn() {

        if (context == null) {context = getContext();}

        if (context != null) {
            String[] get_option_ary = set_option.get_option(context);
            if ((get_option_ary[8] != null) && (get_option_ary[8].equals("1"))) {
                gyo_table.startAnimation(view_out_animation);
                gyo_table.setVisibility(v.GONE);

                get_option_ary[8] = "0";
                set_option.set_option(context, get_option_ary, 0);

            }
        }
    }


    /**
     * Loads its own out animation from the given context instead of using the field, then hides
     * both tag rows and table05 before saving option 12 as "0".
     */
    public void set_tag_close_btn(Context context) {
        String[] get_option_ary = set_option.get_option(context);
        if ((get_option_ary[12] != null) && (get_option_ary[12].equals("1"))) {

            Animation anime_new = AnimationUtils.loadAnimation(context, R.anim.view_out_animation);
            tag_table01.startAnimation(anime_new);
            tag_table02.startAnimation(anime_new);
            tag_table01.setVisibility(v.GONE);
            tag_table02.setVisibility(v.GONE);

            table05.setVisibility(v.GONE);

            get_option_ary[12] = "0";
            set_option.set_option(context, get_option_ary, 0);
        }

    }


    /**
     * Opens set_file_nm as a new tab at the persisted tab index, or shows msg_016 when
     * tab_open_limit tabs are already open. The text comes from MainActivity.ex_text while a call
     * or out-file flag is 1, otherwise from the file in the save directory. tab_chg then displays
     * the tab at that index.
     */
    public void set_tab_open(String set_file_nm) {

        tab_open_flg = 0;

        String[][] tab_ary_tmp = new String[tab_open_limit][tab_clm_limit];

        int tab_nm_chk = 0;
        for (int tab_ary_cnt = 0; tab_ary_cnt < tab_ary.length; tab_ary_cnt++) {
            if ((tab_ary[tab_ary_cnt][1] != null) && (tab_ary[tab_ary_cnt][1].equals("") != true)) {
                if (tab_ary[tab_ary_cnt][1].equals(set_file_nm)) {tab_nm_chk = 1; }
            }
        }

        if (tab_open_cnt < tab_open_limit) {

            tab_open_cnt = tab_open_cnt + 1;
            tab_open_flg = 1;

            int get_tab_no = Integer.parseInt(common_item.get_tab_no(getContext()));

            String file_text_tmp = "";

            if ((call_app_flg == 1) || (out_file_flg == 1)) {
                file_text_tmp = MainActivity.ex_text;
            } else {
                file_text_tmp = common.get_file_data_string(set_file_nm, common.get_seve_dir(getContext()));
            }

            String tab_title_tmp = set_file_nm;
            if ((set_file_nm == null) || (set_file_nm.equals("") == true)) {
                tab_title_tmp = common.get_new_file_nm(getContext());
            }

            // The new row is spliced in at the current index: earlier rows are copied first, then
            // the new tab, then the rest up to the raised count. Example: tabs A, B, C, current
            // index 1, opening D gives A, D, B, C.
            if (tab_nm_chk == 0) {

                int tab_set_cnt = 0;
                int tab_ary_cnt_bk = 0;

                for (int tab_ary_cnt = 0; tab_ary_cnt < tab_ary.length; tab_ary_cnt++) {
                    if (tab_set_cnt < get_tab_no) {
                        tab_ary_tmp[tab_set_cnt] = tab_ary[tab_ary_cnt_bk];
                        tab_set_cnt++;
                        tab_ary_cnt_bk++;
                    } else if (tab_set_cnt == get_tab_no) {

                        int tab_nm_chk_tmp = 0;
                        // Checks the rows copied so far as well, so the same file name is never
                        // inserted twice.
                        for (int tab_ary_chk_cnt = 0; tab_ary_chk_cnt < tab_ary_tmp.length; tab_ary_chk_cnt++) {
                            if ((tab_ary_tmp[tab_ary_chk_cnt][1] != null) && (tab_ary_tmp[tab_ary_chk_cnt][1].equals("") != true)) {
                                if (tab_ary_tmp[tab_ary_chk_cnt][1].equals(set_file_nm)) {tab_ary_chk_cnt = tab_ary_tmp.length; tab_nm_chk_tmp = 1; }
                            }
                        }

                        if (tab_nm_chk_tmp == 0) {
                            tab_ary_tmp[tab_set_cnt][0] = tab_title_tmp;
                            tab_ary_tmp[tab_set_cnt][1] = set_file_nm;
                            tab_ary_tmp[tab_set_cnt][2] = file_text_tmp;
                            tab_ary_tmp[tab_set_cnt][3] = "0";
                            tab_set_cnt++;
                        }

                    } else if ((tab_set_cnt > get_tab_no) && (tab_set_cnt < tab_open_cnt)) {
                        tab_ary_tmp[tab_set_cnt] = tab_ary[tab_ary_cnt_bk];
                        tab_set_cnt++;
                        tab_ary_cnt_bk++;
                    }
                }

                // Each newly opened file name is recorded through common_hist.set_hist_csv before
                // the new array replaces tab_ary.
                common_hist.set_hist_csv(getContext(), set_file_nm);

                tab_ary = tab_ary_tmp;

            }

            tab_chg(get_tab_no);

        } else {

            String msg_001 = getString(R.string.msg_016);
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(getContext(), msg_001, duration);
            toast.show();

        }
    }


    /**
     * Switches the editor to tab tab_no_tmp. It publishes the tab state, saves when setup has
     * finished, looks up the tab's database id, persists the tab number, loads the file, stores
     * the name in option 14, redraws the tab strip and clears undo history.
     */
    public void tab_chg(int tab_no_tmp) {

        int tab_padding_on_top = getResources().getDimensionPixelSize(R.dimen.tab_padding_on_top);
        int tab_padding_on_left = getResources().getDimensionPixelSize(R.dimen.tab_padding_on_left);
        int tab_padding_on_right = getResources().getDimensionPixelSize(R.dimen.tab_padding_on_right);
        int tab_padding_on_bottom = getResources().getDimensionPixelSize(R.dimen.tab_padding_on_bottom);
        int tab_padding_off_top = getResources().getDimensionPixelSize(R.dimen.tab_padding_off_top);
        int tab_padding_off_left = getResources().getDimensionPixelSize(R.dimen.tab_padding_off_left);
        int tab_padding_off_right = getResources().getDimensionPixelSize(R.dimen.tab_padding_off_right);
        int tab_padding_off_bottom = getResources().getDimensionPixelSize(R.dimen.tab_padding_off_bottom);

        MainActivity.tab_open_cnt = tab_open_cnt;
        MainActivity.tab_ary = tab_ary;
        if ((editText != null) && (fragment_note_open_lfg == 1)) {
            MainActivity.save_all(0);
            MainActivity.save_all_bk();
        }

        // Untitled tabs get id 0, which makes upd_file_stamp skip them.
        set_niid = 0;
        if ((tab_ary[tab_no_tmp][1] != null) && (tab_ary[tab_no_tmp][1].equals("") != true)) {
            set_niid = DatabaseHelper.get_niid(tab_ary[tab_no_tmp][1], 0);
        }

        if (tab_no_tmp >= 0) {

            set_tab_no = tab_no_tmp;
            common_item.set_tab_no(getContext(), String.valueOf(tab_no_tmp));

            set_note_edittext(tab_ary[tab_no_tmp][1]);

            HorizontalScrollView sv_01 = (HorizontalScrollView) v.findViewById(R.id.sv_01);

            if ((tab_ary[tab_no_tmp][1] != null) && (tab_ary[tab_no_tmp][1].equals("") != true)) {
                String[] get_option_ary = set_option.get_option(getContext());
                get_option_ary[14] = tab_ary[tab_no_tmp][1];
                set_option.set_option(getContext(), get_option_ary, 0);
            }

            String get_color_bg = set_option.get_option(getContext())[3];
            if ((get_color_bg != null) && (get_color_bg.equals("") != true)) {
                int get_color_bg_tmp = Integer.parseInt(get_color_bg);
            }

            String[] note_info_tmp = DatabaseHelper.sel_note_info_data(0, tab_ary[tab_no_tmp][1]);
            String note_info_item_tmp = note_info_tmp[8];

            // The background color comes from option_ary, which onCreateView read once, so a color
            // change saved later is not applied here.
            set_note_color(option_ary[3]);

            // タブ表示 (選択中のタブは tab_sel_on、他は tab_sel_off)
            LinearLayout tab_ll = new LinearLayout(getContext());
            // One title per open tab is drawn without its extension; the selected tab gets the on
            // padding and the tab_sel_on color, the rest the off values. Each title's listener is
            // bound to its own index, and the old strip is removed before the new one is added.
            for (int tab_cnt = 0; tab_cnt < tab_open_cnt; tab_cnt++) {
                TextView tab_title_tmp = new TextView(getContext());
                tab_title_tmp.setText(common.del_extension(tab_ary[tab_cnt][0]));
                if (tab_cnt == tab_no_tmp) {
                    tab_title_tmp.setPadding(tab_padding_on_left, tab_padding_on_top, tab_padding_on_right, tab_padding_on_bottom);
                    tab_title_tmp.setBackgroundColor(ContextCompat.getColor(getContext(), common.tab_sel_on));
                } else {
                    tab_title_tmp.setPadding(tab_padding_off_left, tab_padding_off_top, tab_padding_off_right, tab_padding_off_bottom);
                    tab_title_tmp.setBackgroundColor(ContextCompat.getColor(getContext(), common.tab_sel_off));
                }
                set_tab_ClickListener(tab_title_tmp, tab_cnt);
                tab_ll.addView(tab_title_tmp);
            }
            sv_01.removeAllViews();
            sv_01.addView(tab_ll);

        }

        // Runs for every switch, even a negative index, so undo can never apply one tab's entries
        // to another tab's text.
        reset_undo_edittext_ary();

    }


    /**
     * Option 18 picks font color 0 to 3, and option 3 equal to "5" selects the 100-series colors
     * instead of the 000-series; any other font value leaves the color unchanged, and empty
     * entries skip the method.
     */
    public void chg_font_color(Context context) {

        String[] get_option_ary = set_option.get_option(context);

        if ((get_option_ary != null) && (editText != null)
            && (get_option_ary[18] != null) && (get_option_ary[18].equals("") != true)
            && (get_option_ary[3] != null) && (get_option_ary[3].equals("") != true)) {

            String get_color_font = get_option_ary[18];

            if (get_option_ary[3].equals("5")) {
                if (get_color_font.equals("0")) {
                    editText.setTextColor(ContextCompat.getColor(getContext(),R.color.font_color_100));
                } else if (get_color_font.equals("1")) {
                    editText.setTextColor(ContextCompat.getColor(getContext(),R.color.font_color_101));
                } else if (get_color_font.equals("2")) {
                    editText.setTextColor(ContextCompat.getColor(getContext(),R.color.font_color_102));
                } else if (get_color_font.equals("3")) {
                    editText.setTextColor(ContextCompat.getColor(getContext(),R.color.font_color_103));
                }
            } else {
                if (get_color_font.equals("0")) {
                    editText.setTextColor(ContextCompat.getColor(getContext(),R.color.font_color_000));
                } else if (get_color_font.equals("1")) {
                    editText.setTextColor(ContextCompat.getColor(getContext(),R.color.font_color_001));
                } else if (get_color_font.equals("2")) {
                    editText.setTextColor(ContextCompat.getColor(getContext(),R.color.font_color_002));
                } else if (get_color_font.equals("3")) {
                    editText.setTextColor(ContextCompat.getColor(getContext(),R.color.font_color_003));
                }
            }

        }

    }


    /**
     * Brings the named file into view: if a tab already holds it, that tab is selected. Otherwise,
     * when the list is full, the last tab is closed first to make room, and the file is opened as
     * a new tab at index 0.
     */
    public void open_file_forced(String file_nm_tmp) {
        if ((file_nm_tmp != null) && (file_nm_tmp.equals("") != true)) {
            int file_isFile_chk = common.chk_file_exists(getContext(), file_nm_tmp, "");
            if (file_isFile_chk >= 0) {

                boolean open_file_flg = false;
                int tab_no_tmp = 0;
                for (int cnt = 0; cnt < tab_ary.length; cnt++) {
                    if ((tab_ary[cnt][1] != null) && (tab_ary[cnt][1].equals("") != true)) {
                        if (tab_ary[cnt][1].equals(file_nm_tmp)) {
                            open_file_flg = true;
                            tab_no_tmp = cnt;
                            cnt = tab_ary.length;
                        }
                    }
                }

                if (open_file_flg == false) {
                    if (tab_open_cnt >= tab_open_limit) {

                        int set_tab_no_tmp = tab_open_cnt - 1;
                        common_item.set_tab_no(getContext(), String.valueOf(set_tab_no_tmp));

                        set_tab_close();

                    }

                    set_tab_no = 0;
                    common_item.set_tab_no(getContext(), String.valueOf(0));

                    set_tab_open(file_nm_tmp);

                } else {

                    set_tab_no = tab_no_tmp;
                    common_item.set_tab_no(getContext(), String.valueOf(tab_no_tmp));

                    tab_chg(tab_no_tmp);

                }
            }
        }
    }


    /**
     * Returns the index of the first tab whose file name equals the argument, or -1 when none does
     * or the name is empty.
     */
    public int file_open_chk(String file_nm_tmp) {
        int file_open_chk = -1;

        if ((file_nm_tmp != null) && (file_nm_tmp.equals("") != true)) {
            for (int cnt = 0; cnt < tab_ary.length; cnt ++) {
                String tab_file_nm_tmp = tab_ary[cnt][1];
                if ((tab_file_nm_tmp != null) && (tab_file_nm_tmp.equals("") != true)) {
                    if (tab_file_nm_tmp.equals(file_nm_tmp)) {
                        file_open_chk = cnt;
                        cnt = tab_ary.length;
                    }
                }
            }
        }

        return file_open_chk;

    }


    /**
     * Returns 1 when any tab holds the given file name, otherwise 0.
     */
    public int chk_tab_nm_umu(String chk_tab_nm) {

        int tab_nm_chk = 0;
        for (int tab_ary_cnt = 0; tab_ary_cnt < tab_ary.length; tab_ary_cnt++) {
            if ((tab_ary[tab_ary_cnt][1] != null) && (tab_ary[tab_ary_cnt][1].equals("") != true)) {
                if (tab_ary[tab_ary_cnt][1].equals(chk_tab_nm)) {tab_ary_cnt = tab_ary.length; tab_nm_chk = 1; }
            }
        }

        return tab_nm_chk;

    }


    /**
     * Loads a file into the editor with undo_status_flg set, so the TextWatcher does not record
     * the load, and sets undo_text_pre to the loaded text so the next diff compares against it. A
     * missing file leaves the text empty unless MainActivity.ex_text is used.
     */
    public void set_note_edittext(String set_file_nm) {

        String file_text_tmp = "";

        if (common.chk_file_exists(getActivity(), set_file_nm, "") == 0) {
            file_text_tmp = common.get_file_data_string(set_file_nm, common.get_seve_dir(getContext()));
        }

        if ((call_app_flg != 0) || (out_file_flg != 0)) {
            file_text_tmp = MainActivity.ex_text;
        }

        String file_nm_tmp = common.del_extension(set_file_nm);

        undo_status_flg = 1;

        file_nm_text_view.setText(file_nm_tmp);

        editText.setHint(file_nm_tmp);

        editText.setText(file_text_tmp);

        undo_text_pre = file_text_tmp;

        undo_status_flg = 0;

    }


    /**
     * Shows the line count as newlines + 1 and the length without newline characters; the loop
     * counts once more when indexOf returns -1. Example: "ab\nc" has length 4 and 2 lines, so the
     * length shown is 4 - 2 + 1 = 3. Empty text leaves the old values.
     */
    public void set_edittext_len(String set_str) {
        if ((set_str != null) && (set_str.equals("") != true)) {
            int zen_length = set_str.length();
            int len_tmp = 0;
            int line_tmp = 0;
            int line_pos = 0;
            int cursor_pos = 0;
            while (line_pos >= 0) {
                line_pos = set_str.indexOf("\n", cursor_pos);
                cursor_pos = line_pos + 1;
                line_tmp = line_tmp + 1;
            }

            len_tmp = zen_length - line_tmp + 1;
            if (len_tmp < 0) {len_tmp = 0;}
            if (line_tmp < 0) {line_tmp = 0;}

            if (len != null) {
                len.setText(String.valueOf(len_tmp));
            }
            if (line != null) {
                line.setText(String.valueOf(line_tmp));
            }
        }
    }


    /**
     * Both tag rows are hidden first and set_tag_ClickListener shows a row again only when tag 0
     * or tag 5 has a keyword; tags 0 to 9 are the single buttons, and index 10 decides whether the
     * list button appears. Flag 1 adds the slide-in animation.
     */
    public void set_tag(int tag_anima_umu_flg_tmp, String[][] ex_keyword_ary_tmp, String[][] ex_keyword_pos_ary_tmp) {

        tag_anima_umu_flg = tag_anima_umu_flg_tmp;

        tag_table01.setVisibility(v.GONE);
        tag_table02.setVisibility(v.GONE);

        if ((ex_keyword_ary_tmp != null) && (ex_keyword_pos_ary_tmp != null)) {

            set_tag_ClickListener(null, tag01, 0, ex_keyword_ary_tmp, ex_keyword_pos_ary_tmp);
            set_tag_ClickListener(null, tag02, 1, ex_keyword_ary_tmp, ex_keyword_pos_ary_tmp);
            set_tag_ClickListener(null, tag03, 2, ex_keyword_ary_tmp, ex_keyword_pos_ary_tmp);
            set_tag_ClickListener(null, tag04, 3, ex_keyword_ary_tmp, ex_keyword_pos_ary_tmp);
            set_tag_ClickListener(null, tag05, 4, ex_keyword_ary_tmp, ex_keyword_pos_ary_tmp);

            set_tag_ClickListener(null, tag06, 5, ex_keyword_ary_tmp, ex_keyword_pos_ary_tmp);
            set_tag_ClickListener(null, tag07, 6, ex_keyword_ary_tmp, ex_keyword_pos_ary_tmp);
            set_tag_ClickListener(null, tag08, 7, ex_keyword_ary_tmp, ex_keyword_pos_ary_tmp);
            set_tag_ClickListener(null, tag09, 8, ex_keyword_ary_tmp, ex_keyword_pos_ary_tmp);
            set_tag_ClickListener(null, tag10, 9, ex_keyword_ary_tmp, ex_keyword_pos_ary_tmp);

            set_tag_etc_ClickListener(tag_etc, 10, ex_keyword_ary_tmp, ex_keyword_pos_ary_tmp);

        }

    }


    /**
     * common.set_color sets the palette fields read right after, so it has to run first.
     */
    public void set_note_color(String get_color_bg_tmp) {

        common.set_color(get_color_bg_tmp);

        file_nm_text_view.setTextColor(ContextCompat.getColor(getContext(), common.color_text));

        note_title_ll.setBackgroundColor(ContextCompat.getColor(getContext(), common.app_fragment_bg));

        note_title_line_ll.setBackgroundColor(ContextCompat.getColor(getContext(), common.tab_sel_off));

    }


    /**
     * Shows the list button when an eleventh heading exists; its dialog is filled from the fields
     * ex_keyword_ary and ex_keyword_pos_ary, so it always lists the latest extraction.
     */
    public void set_tag_etc_ClickListener(TextView tag_etc, int tag_etc_num, String[][] ex_keyword_ary_tmp, String[][] ex_keyword_pos_ary_tmp) {

        if ((ex_keyword_ary_tmp[tag_etc_num][0] != null) && (ex_keyword_ary_tmp[tag_etc_num][0].equals("") != true)) {
            tag_etc.setVisibility(v.VISIBLE);
            tag_etc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ((ex_keyword_ary != null) && (ex_keyword_pos_ary != null)) {

                        DialogFragment_tag_list tag_list_dialog;
                        tag_list_dialog = new DialogFragment_tag_list();
                        tag_list_dialog.set_data(ex_keyword_ary, ex_keyword_pos_ary);
                        tag_list_dialog.show(MainActivity.getSupportFragmentManager(), "dialog");
                    }

                }

            });
        }

    }

    /**
     * A tag shows the short label of its heading and, on each click, jumps to the next stored
     * position of that heading; after the last one it wraps back to the first. The position is
     * capped at the text length, and the given dialog, when not null, is dismissed after the jump.
     */
    public void set_tag_ClickListener(Dialog tag_list_dialog, TextView tag_tmp, int tag_no, String[][] ex_keyword_ary_tmp, String[][] ex_keyword_pos_ary_tmp) {

        if ((ex_keyword_ary_tmp[tag_no][0] != null) && (ex_keyword_ary_tmp[tag_no][0].equals("") != true)) {

            if (tag_no == 0) {
                if (tag_anima_umu_flg == 1) {tag_table01.startAnimation(view_in_animation); }
                tag_table01.setVisibility(v.VISIBLE);
            }
            if (tag_no == 5) {
                if (tag_anima_umu_flg == 1) {tag_table02.startAnimation(view_in_animation); }
                tag_table02.setVisibility(v.VISIBLE);
            }
            tag_tmp.setVisibility(View.VISIBLE);
            tag_tmp.setText(ex_keyword_ary_tmp[tag_no][1]);

            tag_tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String text_pos_tmp = ex_keyword_pos_ary_tmp[tag_no][tag_pos_cnt_ary[tag_no]];
                    if ((text_pos_tmp == null) || (text_pos_tmp.equals(""))) {

                        tag_pos_cnt_ary[tag_no] = 0;
                        text_pos_tmp = ex_keyword_pos_ary_tmp[tag_no][tag_pos_cnt_ary[tag_no]];

                    }

                    if ((text_pos_tmp != null) && (text_pos_tmp.equals("") != true)) {

                        editText.requestFocus();

                        int cursor_af_tmp = Integer.parseInt(text_pos_tmp);

                        if (cursor_af_tmp > editText.getText().length()) {
                            cursor_af_tmp = editText.getText().length();
                        }

                        editText.setSelection(cursor_af_tmp);

                        tag_pos_cnt_ary[tag_no] = tag_pos_cnt_ary[tag_no] + 1;

                    }

                    if (tag_list_dialog != null) {tag_list_dialog.dismiss(); }

                }

            });

        } else {
            tag_tmp.setVisibility(View.GONE);
        }

    }

    /**
     * Finds heading lines, which start with one of the marks below, and groups them by identical
     * text. The groups are stored in ex_keyword_ary (full text and a label of up to 3 characters)
     * and ex_keyword_pos_ary (up to 200 line-start offsets each), and the ungrouped list is
     * returned. Empty or null text leaves both arrays empty, so every tag is hidden.
     */
    public String[][] ex_text(String file_text_tmp) {

        String[] marks_tmp = new String[50];
        String[][] ex_text_ary_tmp = new String[1000][2];
        String[][] ex_keyword_ary_tmp = new String[1000][2];
        String[][] ex_keyword_pos_ary_tmp = new String[1000][200];

        if ((file_text_tmp != null) && (file_text_tmp.equals("") != true)) {

            marks_tmp[0] = "■";
            marks_tmp[1] = "□";

            marks_tmp[2] = "◆";
            marks_tmp[3] = "◇";
            marks_tmp[4] = "●";
            marks_tmp[5] = "○";
            marks_tmp[6] = "◎";
            marks_tmp[7] = "【";
            marks_tmp[8] = "『";
            marks_tmp[9] = "「";
            marks_tmp[10] = "（";
            marks_tmp[11] = "(";
            marks_tmp[12] = "・";
            marks_tmp[13] = "･";
            marks_tmp[14] = "〔";
            marks_tmp[15] = "<";
            marks_tmp[16] = "＜";

            marks_tmp[17] = "①";
            marks_tmp[18] = "②";
            marks_tmp[19] = "③";
            marks_tmp[20] = "④";
            marks_tmp[21] = "⑤";
            marks_tmp[22] = "⑥";
            marks_tmp[23] = "⑦";
            marks_tmp[24] = "⑧";
            marks_tmp[25] = "⑨";
            marks_tmp[26] = "⑩";

            marks_tmp[27] = "⑪";
            marks_tmp[28] = "⑫";
            marks_tmp[29] = "⑬";
            marks_tmp[30] = "⑭";
            marks_tmp[31] = "⑮";
            marks_tmp[32] = "⑯";
            marks_tmp[33] = "⑰";
            marks_tmp[34] = "⑱";
            marks_tmp[35] = "⑲";
            marks_tmp[36] = "⑳";

            // a heading mark at the very start of the text
            int start_mark_flg = 0;
            int start_mark_pos = 0;
            int start_pos = 0;
            for (int cnt = 0; cnt < 50; cnt++) {
                if ((marks_tmp[cnt] != null) && (marks_tmp[cnt].equals("") != true)) {
                    start_mark_pos = file_text_tmp.indexOf(marks_tmp[cnt], 0);
                    if (start_mark_pos == 0) {
                        start_pos = start_mark_pos;
                        cnt = 50;
                        start_mark_flg = 1;
                    }
                }
            }

            int item_cnt = 0;
            // The first line counts as a heading only when the text has a later newline; a
            // single-line text yields no tag from it.
            if ((start_mark_flg == 1) && (start_mark_pos == 0)) {
                int line_end_pos = file_text_tmp.indexOf("\n", start_pos + 1);
                if (line_end_pos >= 0) {
                    ex_text_ary_tmp[0][0] = file_text_tmp.substring(start_pos, line_end_pos).replaceAll("\n", "");
                    ex_text_ary_tmp[0][1] = String.valueOf(0);
                    item_cnt = 1;
                }
            }

            // headings at the start of the following lines, in text order
            int search_pos = 0;
            // Each pass takes the earliest newline followed by any mark, stores that line without
            // its newlines and its start offset one past the newline, and continues from the
            // line's end. Example: "■A\nx\n■B\n■A" gives "■A" at 0, "■B" at 5 and "■A" at 8.
            int loop_flg = 0;
            while (loop_flg >= 0) {
                int found_flg = 0;
                int s_pos = 0;
                for (int cnt = 0; cnt < 50; cnt++) {
                    if ((marks_tmp[cnt] != null) && (marks_tmp[cnt].equals("") != true)) {
                        int mark_pos = file_text_tmp.indexOf("\n" + marks_tmp[cnt], search_pos);
                        if (mark_pos >= 0) {
                            if (found_flg == 0) {
                                s_pos = mark_pos;
                                found_flg = 1;
                            } else if (mark_pos < s_pos) {
                                s_pos = mark_pos;
                            }
                        }
                    }
                }

                if (found_flg == 1) {
                    int item_start_pos = s_pos + 1;
                    search_pos = file_text_tmp.indexOf("\n", item_start_pos);
                    String item_nm = file_text_tmp.substring(s_pos, search_pos >= 0 ? search_pos : file_text_tmp.length()).replaceAll("\n", "");
                    ex_text_ary_tmp[item_cnt][0] = item_nm;
                    ex_text_ary_tmp[item_cnt][1] = String.valueOf(item_start_pos);
                    item_cnt++;
                    // stop after the last line
                    if ((search_pos >= 0) && (item_cnt < 1000)) {
                        continue;
                    }
                }
                loop_flg = -1;
            }

            // group equal headings: keyword, short label and all their positions
            for (int idx = 0; idx < ex_text_ary_tmp.length; idx++) {
                String item_nm = ex_text_ary_tmp[idx][0];
                String item_pos = ex_text_ary_tmp[idx][1];
                if ((item_nm != null) && (item_nm.equals("") != true)) {
                    int keyword_umu_flg = 0;
                    for (int key_idx = 0; key_idx < ex_keyword_ary_tmp.length; key_idx++) {
                        String keyword_tmp = ex_keyword_ary_tmp[key_idx][0];
                        if ((keyword_tmp != null) && (keyword_tmp.equals("") != true) && (item_nm.equals(keyword_tmp))) {
                            for (int pos_idx = 0; pos_idx < ex_keyword_pos_ary_tmp[key_idx].length; pos_idx++) {
                                String pos_tmp = ex_keyword_pos_ary_tmp[key_idx][pos_idx];
                                if ((pos_tmp == null) || (pos_tmp.equals(""))) {
                                    ex_keyword_pos_ary_tmp[key_idx][pos_idx] = item_pos;
                                    pos_idx = ex_keyword_pos_ary_tmp[key_idx].length;
                                }
                            }
                            key_idx = ex_keyword_ary_tmp.length;
                            keyword_umu_flg = 1;
                        }
                    }

                    if (keyword_umu_flg == 0) {
                        for (int key_idx = 0; key_idx < ex_keyword_ary_tmp.length; key_idx++) {
                            String keyword_tmp = ex_keyword_ary_tmp[key_idx][0];
                            if ((keyword_tmp == null) || (keyword_tmp.equals(""))) {
                                int label_len = item_nm.length() < 3 ? item_nm.length() : 3;
                                ex_keyword_ary_tmp[key_idx][0] = item_nm;
                                ex_keyword_ary_tmp[key_idx][1] = item_nm.substring(0, label_len);
                                ex_keyword_pos_ary_tmp[key_idx][0] = item_pos;
                                key_idx = ex_keyword_ary_tmp.length;
                            }
                        }
                    }
                }
            }

        }

        ex_keyword_ary = ex_keyword_ary_tmp;
        ex_keyword_pos_ary = ex_keyword_pos_ary_tmp;

        return ex_text_ary_tmp;
    }


    public void set_tab_close_ClickListener(ImageButton tab_close_btn) {
        tab_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_tab_close();
            }
        });
    }


    /**
     * Closes the current tab. Its text is saved first if it is non-empty and differs from the
     * file, or an untitled tab's row keeps it. The row is removed with later rows shifted up and a
     * blank row left at the end. The previous tab (never below 0) is shown next, or, when none
     * remain, the text is saved and the fragment closes.
     */
    public void set_tab_close() {

        String[][] tab_ary_tmp = new String[tab_open_limit][tab_clm_limit];

        int get_tab_no_tmp = Integer.parseInt(common_item.get_tab_no(getContext()));

        String file_title = tab_ary[get_tab_no_tmp][0];
        String file_nm = tab_ary[get_tab_no_tmp][1];
        String file_text = "";

        if (editText != null) {
            file_text = editText.getText().toString();
        }

        int chk_file_text_t_f = 0;

        if ((file_text != null) && (file_text.equals("") != true)) {
            if (file_text.equals(common.get_file_data_string(file_nm, common.get_seve_dir(getContext()))) != true) {
                chk_file_text_t_f = 1;
            }
        }

        if (chk_file_text_t_f == 1) {
            tab_ary[get_tab_no_tmp][0] = file_title;
            tab_ary[get_tab_no_tmp][1] = file_nm;
            tab_ary[get_tab_no_tmp][2] = file_text;
            if ((file_nm != null) && (file_nm.equals("") != true)) {
                MainActivity.sv_file_save(0, file_nm, "", file_text);
            }
        }

        // Example: tabs A, B, C with B current becomes A, C and blank rows; the count drops from 3
        // to 2 and tab_chg shows index 0.
        int tab_new_new_cnt = 0;

        for (int cnt = 0; cnt < tab_ary.length; cnt++) {
            if (get_tab_no_tmp != cnt) {
                tab_ary_tmp[tab_new_new_cnt] = tab_ary[cnt];
                tab_new_new_cnt = tab_new_new_cnt + 1;
            }
            if (cnt >= tab_open_cnt - 1) {
                tab_ary_tmp[tab_new_new_cnt][0] = "";
                tab_ary_tmp[tab_new_new_cnt][1] = "";
                tab_ary_tmp[tab_new_new_cnt][2] = "";
                tab_ary_tmp[tab_new_new_cnt][3] = "";
            }

        }
        tab_ary = tab_ary_tmp;
        if (tab_open_cnt >= 1) {tab_open_cnt = tab_open_cnt - 1;}

        if ((get_tab_no_tmp < 0) && (tab_open_cnt >= 1)) {get_tab_no_tmp = 0; }

        if (tab_open_cnt >= 1) {

            int tab_no_af = get_tab_no_tmp - 1;
            if (tab_no_af < 0) {tab_no_af = 0;}
            tab_chg(tab_no_af);

        } else {

            // With no tab left, tab number 0 is persisted, the text goes to both sv_file_save and
            // db_file_save, and set_close_frg(0) closes the fragment.
            common_item.set_tab_no(getContext(), String.valueOf(0));

            MainActivity.sv_file_save(0, file_nm, "", file_text);
            MainActivity.db_file_save(0, file_nm, "", file_text);
            set_close_frg(0);

        }

        // The shortened array is published to MainActivity and stored with common.set_tab_info, so
        // a restart does not reopen the closed tab.
        MainActivity.tab_ary = tab_ary;
        common.set_tab_info(getContext(), tab_ary);

        MainActivity.file_bk_tab();

    }


    /**
     * Inserts input_str in place of the current selection, or appends it when the caret is at the
     * end or there is no selection. The caret is set to the selection end plus the inserted
     * length, capped at the text length. Example: caret at 2 in "abcd" with "XY" gives "abXYcd",
     * caret 4. Empty or null input does nothing.
     */
    public void set_rec_chr(String input_str) {

        if ((input_str != null) && (input_str.equals("") != true)) {
            if (editText != null) {

                int editText_str_pos_start = editText.getSelectionStart();
                int editText_str_pos_end = editText.getSelectionEnd();
                int fin_pos_cnt = editText.length();
                String editText_str_tmp = editText.getText().toString();

                if (editText_str_pos_start >= 0) {
                    if ((editText_str_pos_start == fin_pos_cnt) && (editText_str_pos_end == fin_pos_cnt)) {
                        editText_str_tmp = editText_str_tmp + input_str;
                    } else {
                        editText_str_tmp = editText_str_tmp.substring(0, editText_str_pos_start) + input_str + editText_str_tmp.substring(editText_str_pos_end, fin_pos_cnt);
                    }
                } else {
                    editText_str_tmp = editText_str_tmp + input_str;
                }

                int cursor_pos_cnt;
                if (editText_str_pos_end >= 0) {
                    cursor_pos_cnt = editText_str_pos_end + input_str.length();
                } else {
                    cursor_pos_cnt = editText_str_tmp.length();
                }
                if (cursor_pos_cnt > editText_str_tmp.length()) {
                    cursor_pos_cnt = editText_str_tmp.length();
                }

                editText.setText(editText_str_tmp);

                if (cursor_pos_cnt > editText.getText().length()) {
                    cursor_pos_cnt = editText.getText().length();
                }
                editText.setSelection(cursor_pos_cnt);
            }
        }
    }


    /**
     * Deletes the character before the caret and moves the caret back one. Example: "abc" with the
     * caret at 2 becomes "ac", caret 1. At the end or without a selection the last character is
     * removed. A caret at 0 before the end removes nothing and leaves it at 0, and empty text
     * changes nothing.
     */
    public void set_rec_chr_bsp() {

        if (editText != null) {

            int editText_str_pos_start = editText.getSelectionStart();
            int editText_str_pos_end = editText.getSelectionEnd();
            int fin_pos_cnt = editText.length();
            String editText_str_tmp = editText.getText().toString();

            int cursor_pos_cnt = 0;
            if (editText_str_tmp.length() >= 1) {

                if (editText_str_pos_start >= 0) {
                    if ((editText_str_pos_start == fin_pos_cnt) && (editText_str_pos_end == fin_pos_cnt)) {
                        editText_str_tmp = editText_str_tmp.substring(0, editText_str_tmp.length() - 1);
                        cursor_pos_cnt = editText_str_tmp.length();
                    } else if (editText_str_pos_start > 0) {
                        cursor_pos_cnt = editText_str_pos_start - 1;
                        editText_str_tmp = editText_str_tmp.substring(0, cursor_pos_cnt) + editText_str_tmp.substring(editText_str_pos_end, fin_pos_cnt);
                    }
                } else {
                    editText_str_tmp = editText_str_tmp.substring(0, editText_str_tmp.length() - 1);
                    cursor_pos_cnt = editText_str_tmp.length();
                }

                editText.setText(editText_str_tmp);
            }

            if (cursor_pos_cnt > editText.getText().length()) {
                cursor_pos_cnt = editText.getText().length();
            }
            editText.setSelection(cursor_pos_cnt);
        }
    }


}
