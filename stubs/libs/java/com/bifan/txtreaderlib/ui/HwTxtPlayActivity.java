// Stand-in for HwTxtPlayActivity of txtreaderlib (com.bifan): opens a .txt file (UTF-8, or GBK
// when the bytes are not UTF-8) and shows its text in a scrolling page titled with the file name.
package com.bifan.txtreaderlib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HwTxtPlayActivity extends Activity {

    public static void loadTxtFile(Context context, String filePath) {
        Intent intent = new Intent(context, HwTxtPlayActivity.class);
        intent.putExtra("FilePath", filePath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getIntent().getStringExtra("FilePath"));
        setTitle(file.getName());
        TextView text = new TextView(this);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(18);
        ScrollView page = new ScrollView(this);
        page.addView(text);
        setContentView(page);
        // The whole file is read into one array and set on a single scrolling TextView, unlike the
        // library, which lays the text out in pages in its own reader view.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            try {
                text.setText(StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)));
            } catch (CharacterCodingException e) {
                text.setText(new String(bytes, Charset.forName("GBK")));
            }
        } catch (IOException e) {
            Toast.makeText(this, "无法打开文件 " + file.getName(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
