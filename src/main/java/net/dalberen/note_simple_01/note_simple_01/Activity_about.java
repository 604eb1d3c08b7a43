/*
 * Shows the app's about page. The title joins two string resources, and a bundled HTML asset
 * chosen from the saved language option is loaded into a WebView. Each link tapped in the page is
 * handed to another app, and the close button finishes the activity.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class Activity_about extends FragmentActivity {
    TextView menu_help;
    WebView webView;
    ImageButton list_close_btn;

    common common = new common();
    set_option set_option = new set_option();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // -- タイトル --
        menu_help = (TextView) findViewById((R.id.menu_help));
        menu_help.setText(getString(R.string.app_title) + " - " + getString(R.string.menu_help));

        // -- 言語 --
        String[][] lang_ary = common.get_lang_ary();
        set_option.get_option(this);
        // The saved language option is an index string into the language table. A non-numeric
        // value throws NumberFormatException, and an index outside the table throws
        // ArrayIndexOutOfBoundsException.
        int lang_id = Integer.parseInt(set_option.lang);
        String lang_text = lang_ary[lang_id][1];
        String asset_html_nm = "";
        // Column 1 holds the language code. "ja" picks the Japanese page and any other code picks
        // the English page; a null or empty code loads only the asset folder URL.
        if(lang_text == null || lang_text.equals("")){
            asset_html_nm = "file:///android_asset/";
        }else if(lang_text.equals("ja")){
            asset_html_nm = "file:///android_asset/" + "about_jp.html";
        }else{
            asset_html_nm = "file:///android_asset/" + "about_eng.html";
        }

        webView = (WebView)findViewById(R.id.webView_abount);
        webView.loadUrl(asset_html_nm);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    webView.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from navigating by itself, so each link becomes
                // an ACTION_VIEW intent; if no app can handle it, only the stack trace is printed.
                return true;
            }
        });

        list_close_btn = (ImageButton) findViewById((R.id.list_close_btn));
        list_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_about.this.finish();
            }
        });

    }

}
