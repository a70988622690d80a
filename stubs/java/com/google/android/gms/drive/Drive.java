/** Stand-in for Drive's entry point: the app-folder scope and the client factory. */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {

    /** Scope that grants access to the app folder. */
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {
    }

    /** Returns a client whose app folder is a local folder named after the account's email. */
    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        String root = System.getProperty("drive.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "drive-standin").getPath());
        return new DriveResourceClient(new File(root, account.getEmail()));
    }
}
