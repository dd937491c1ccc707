/*
 * Full-screen signature capture. A SignatureView is added to the bound layout's linearLayoutTwo
 * container. Clear wipes the drawing. Save has the view store the signature, then returns
 * RESULT_OK with status "Done" and the signature path to the calling activity.
 */
package com.selrador.qwikspecstandard.activities;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.SignatureLayoutBinding;
import com.selrador.qwikspecstandard.utils.SignatureView;

public class SignatureActivity extends Activity {
    private SignatureView signatureView;
    private SignatureLayoutBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before the content view is set, or the window feature cannot be
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_signature);
        setupButtons();
        setupSignatureView();
    }

    private void setupSignatureView() {
        signatureView = new SignatureView(this, null, binding.linearLayoutTwo);
        signatureView.setBackgroundColor(Color.WHITE);
        // The view fills the container in both directions.
        binding.linearLayoutTwo.addView(signatureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setupButtons() {
        binding.saveButton.setOnClickListener(this::onSaveClicked);
        binding.clearButton.setOnClickListener(this::onClearClicked);
    }

    private void onClearClicked(View view) {
        signatureView.clear();
    }

    private void onSaveClicked(View view) {
        // The drawing cache is turned on for the container before the container is passed to
        // saveSignature.
        binding.linearLayoutTwo.setDrawingCacheEnabled(true);
        signatureView.saveSignature(binding.linearLayoutTwo);
        Bundle b = new Bundle();
        b.putString("status", "Done");
        // The path is read only after saveSignature has run.
        b.putString("signaturePath", signatureView.getSignaturepath());
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }
}
