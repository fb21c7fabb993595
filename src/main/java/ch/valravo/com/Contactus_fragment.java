package ch.valravo.com;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Contact-us panel: takes a photo or a video with the camera app and hands the file to
 * UploadActivity.
 */
public class Contactus_fragment extends Fragment implements View.OnClickListener {
    /**
     * The request codes only tell the two captures apart in onActivityResult; both lead to the
     * same upload.
     */
    private static final int CAPTURE_IMAGE = 100;
    private static final int CAPTURE_VIDEO = 200;

    /**
     * The file the camera app was asked to write.
     */
    private String capturedPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Like the other panels, it replaces what its container shows: the poll adds a new one on
        // every refresh.
        if (container != null) {
            container.removeAllViews();
        }
        View v = inflater.inflate(R.layout.contactus_fragment_layout, container, false);
        v.findViewById(R.id.contactus_photo).setOnClickListener(this);
        v.findViewById(R.id.contactus_video).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contactus_photo) {
            capture(MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg", CAPTURE_IMAGE);
        } else if (v.getId() == R.id.contactus_video) {
            capture(MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4", CAPTURE_VIDEO);
        }
    }

    /**
     * Asks the camera app to write a new timestamped file in the app's pictures folder.
     */
    private void capture(String action, String prefix, String suffix, int requestCode) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), Config.IMAGE_DIRECTORY_NAME);
        // mkdirs also returns false when the folder already exists, so its result is not a failure
        // signal.
        dir.mkdirs();
        // Locale.US keeps the digits ASCII. Names have one-second resolution, such as
        // IMG_yyyyMMdd_HHmmss.jpg, so two captures within the same second get the same name.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, prefix + stamp + suffix);
        // The path is kept here because the result does not carry it: the file location was fixed
        // by EXTRA_OUTPUT.
        capturedPath = file.getPath();

        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture starts no upload. A result arriving with no path recorded is
        // ignored.
        if ((requestCode == CAPTURE_IMAGE || requestCode == CAPTURE_VIDEO)
                && resultCode == Activity.RESULT_OK && capturedPath != null) {
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(capturedPath);
            Intent intent = new Intent(getActivity(), UploadActivity.class);
            intent.putStringArrayListExtra("filePath", paths);
            // msgID is the current time in milliseconds as a decimal string. The path list always
            // holds exactly one entry.
            intent.putExtra("msgID", String.valueOf(System.currentTimeMillis()));
            startActivity(intent);
        }
    }
}
