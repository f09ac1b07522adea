/*
 * Hosts the document editor screen: it inflates the scanner layout, adds a DocumentEditFragment
 * into its container, and gives the window an opaque white status bar.
 */
package com.dranovia.android.modules.document.editor;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.dranovia.android.R;

import androidx.appcompat.app.AppCompatActivity;

public final class DocumentEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_scanner);

        // The fragment manager restores the earlier fragment from saved state on re-creation, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, DocumentEditFragment.Companion.newInstance())
                .commit();
        }

        Window window = getWindow();
        // Translucent status must be cleared and system-bar backgrounds drawn for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
    }
}
