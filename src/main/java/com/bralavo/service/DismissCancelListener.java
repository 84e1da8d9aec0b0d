package com.bralavo.service;

import android.content.DialogInterface;

final class DismissCancelListener
    implements android.content.DialogInterface.OnClickListener {

    final UploadService service;

    DismissCancelListener(UploadService uploadservice) {
        service = uploadservice;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
