/*
 * Blocking screen opened for a pushed message. onCreate reads the url extra and either hides the
 * open button or makes it launch that link through ACTION_VIEW, with a toast when no app can
 * handle it.
 */
package screen.translator.voice.translate.fcm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.utils.ParentActivity;

/**
 * Shown when a pushed message blocks the app: the app cannot be used past it, and the button
 * opens the url that came with the message ("0" when none came).
 */
public class BlockAppActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_app);
        String url = getIntent().getStringExtra("url");
        View open = findViewById(R.id.btnBlockOpen);
        // Returning here leaves the hidden button with no click listener.
        if (url == null || url.equals("0")) {
            open.setVisibility(View.GONE);
            return;
        }
        open.setOnClickListener(v -> {
            try {
                // Uri.parse accepts any string, so a link nothing can open fails at startActivity
                // and reaches the catch.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(this, "No app can open the link", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity and every activity below it in the task that shares its
        // affinity, so back does not lead into the app.
        finishAffinity();
    }
}
