/*
 * Keeps a most-recent-first list of opened file names in a private app file, one name per line,
 * capped at HIST_MAX. Each change reads the whole file with get_hist, edits the list in memory and
 * rewrites the file with save_hist.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 最近開いたファイルの履歴( set_hist.csv : 1行に1ファイル名、新しい順 )
 */
public class common_hist {

    static final String HIST_FILE = "set_hist.csv";
    //履歴の最大件数
    static final int HIST_MAX = 100;

    //履歴に追加する( 先頭へ移動、重複なし )
    public void set_hist_csv( Context context, String file_nm ){
        if ( file_nm == null || file_nm.equals( "" ) ) return;
        ArrayList<String> hist = get_hist( context );
        // Removing the name and then inserting it at 0 moves an existing entry to the top. For
        // example, [b, a] plus a gives [a, b].
        hist.remove( file_nm );
        hist.add( 0, file_nm );
        while ( hist.size() > HIST_MAX ) hist.remove( hist.size() - 1 );
        save_hist( context, hist );
    }

    //履歴から削除する
    public void del_hist_csv( Context context, String file_nm ){
        ArrayList<String> hist = get_hist( context );
        // The file is rewritten only when the name was actually present.
        if ( hist.remove( file_nm ) ) save_hist( context, hist );
    }

    //履歴を取得する( ファイルが無い時は空 )
    ArrayList<String> get_hist( Context context ){
        ArrayList<String> hist = new ArrayList<String>();
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so a first run
            // returns an empty list.
            FileInputStream fis = context.openFileInput( HIST_FILE );
            BufferedReader reader = new BufferedReader( new InputStreamReader( fis, "UTF-8" ) );
            String lineBuffer;
            while( ( lineBuffer = reader.readLine() ) != null ){
                if ( ! lineBuffer.equals( "" ) ) hist.add( lineBuffer );
            }
            reader.close();
        }
        catch( IOException error ){
            //履歴なし
        }
        return( hist );
    }

    //履歴をファイルに書き込む
    void save_hist( Context context, ArrayList<String> hist ){
        StringBuilder st_str = new StringBuilder();
        for ( String file_nm : hist ) st_str.append( file_nm ).append( "\n" );
        // MODE_PRIVATE overwrites the file, so every save writes the full list.
        try ( FileOutputStream fos = context.openFileOutput( HIST_FILE, Context.MODE_PRIVATE ) ) {
            fos.write( st_str.toString().getBytes( "UTF-8" ) );
        }
        catch( Exception e ){
            e.printStackTrace();
        }
    }

}
