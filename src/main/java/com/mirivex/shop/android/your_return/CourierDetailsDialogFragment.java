/*
 * Collects a courier name, a tracking number and a proof image for one return order, then submits
 * them in two network steps. The choose-file button checks storage permissions and then offers
 * gallery or camera. A successful result from either sets imagePath and the label. The send button
 * validates the three inputs and starts UploadImageTask, which posts the image as Base64. On a
 * success status it chains UploadCourierDetail with the order id, the returned file URL and the
 * field texts, and a success there dismisses the dialog. Both tasks share one progress dialog,
 * built in onViewCreated, and use the context stored in onAttach.
 */
package com.mirivex.shop.android.your_return;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.DialogHelperClass;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.MarshMallowPermission;
import com.mirivex.shop.android.utils.AppUtils;
import com.mirivex.shop.android.utils.DeviceUtils;
import com.mirivex.shop.android.utils.FileUtils;
import com.mirivex.shop.android.utils.ImageUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class CourierDetailsDialogFragment extends DialogFragment {

    /**
     * Bundle key for the order id; newInstance writes it, and onCreate reads it back with 0 as the
     * value when it is absent.
     */
    private static final String ARG_ORDER_ID = "order_id";

    /**
     * Request codes that route answers back: the permission code to onRequestPermissionsResult,
     * and the gallery and camera codes to onActivityResult.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 2;
    private static final int GALLERY_REQUEST_CODE = 104;
    private static final int CAMERA_REQUEST_CODE = 105;

    private int orderId;
    /**
     * Null until onViewCreated runs, which showProgressDialog tolerates.
     */
    private ProgressDialog progressDialog;

    /**
     * Content URI handed to the camera as EXTRA_OUTPUT; it is shown in the label after a
     * successful capture and is kept across recreation.
     */
    private Uri cameraFileURI;
    /**
     * The camera's output file; it becomes imagePath only once a picture is taken.
     */
    private String cameraFilePath;

    /**
     * Local path of the chosen image, read by path in UploadImageTask; validateData refuses to
     * send while it is null or empty.
     */
    private String imagePath = "";

    /**
     * Host context set in onAttach; every dialog, toast, permission and file call uses it, and
     * checkStoragePermissions casts it to AppCompatActivity.
     */
    private Context context;

    @BindView(R.id.courier_file_name_label)
    TextView fileNameLabel;

    @BindView(R.id.enter_courier_name)
    EditText enterCourierName;

    @BindView(R.id.enter_tracking_number)
    EditText trackingNumber;

    /**
     * Returned by ButterKnife.bind in onViewCreated and released in onDestroyView.
     */
    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The order id travels in the arguments Bundle, so it is still there when the system recreates
     * the fragment.
     */
    public static CourierDetailsDialogFragment newInstance(int orderId) {
        Bundle args = new Bundle();
        args.putInt(ARG_ORDER_ID, orderId);

        CourierDetailsDialogFragment fragment = new CourierDetailsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderId = getArguments().getInt(ARG_ORDER_ID, 0);
        }
        // The camera may outlive this instance; its output file comes back with the new one.
        if (savedInstanceState != null) {
            cameraFileURI = savedInstanceState.getParcelable("camera_file_uri");
            cameraFilePath = savedInstanceState.getString("camera_file_path");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keys must match the ones read back in onCreate.
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_file_uri", cameraFileURI);
        outState.putString("camera_file_path", cameraFilePath);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.courier_detail_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before any click handler or onActivityResult touches the bound
        // views.
        unbinder = ButterKnife.bind(this,view);

        // It cannot be cancelled by the user, so only showProgressDialog(false) removes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("please wait...");
        progressDialog.setCancelable(false);

    }

    /**
     * Both buttons route here, and the view id chooses between the picker flow and submission.
     */
    @OnClick({R.id.courier_choose_file_button,R.id.courier_send_button})
    void handleClickEvent(View v) {
        switch (v.getId()) {
            case R.id.courier_choose_file_button:
                checkStoragePermissions();
                break;
            case R.id.courier_send_button:
                validateData();
                break;
        }
    }


    /**
     * true shows and false hides; each direction does nothing when the dialog is null or already
     * in that state, so repeated calls change nothing.
     */
    private void showProgressDialog(boolean showHide) {
        if (!showHide) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (showHide) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void checkStoragePermissions() {
        // If the helper returns false, nothing more happens here, and opening the picker is left
        // to onRequestPermissionsResult.
        boolean granted = MarshMallowPermission.checkMashMallowPermissions((AppCompatActivity) context,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
        if (granted) {
            onPermissionGranted();
        }
    }

    private void onPermissionGranted() {
        // The tapped index picks the source: 0 is gallery, 1 is camera, and any other index does
        // nothing, so the order must match R.array.pick_picture_array.
        DialogHelperClass.showListDialog(context, context.getResources().getString(R.string.choose), context.getResources().getStringArray(R.array.pick_picture_array), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        selectImageFromGallery();
                        break;
                    case 1:
                        captureImageFormCamera();
                        break;
                }
            }
        });
    }

    private void selectImageFromGallery() {
        // ACTION_PICK with an image MIME type asks for one image, and the answer arrives in
        // onActivityResult under GALLERY_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);

    }

    private void captureImageFormCamera() {
        // Without a camera the method returns quietly and no field changes.
        if (!DeviceUtils.isDeviceSupportCamera(context)) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into this file, and its result intent carries no path, so the path is
        // recorded here at launch time, and chosen once the picture is taken.
        File image = FileUtils.createOutputImageFile(context, "");
        // The authority, package name plus ".provider", must match the FileProvider declared for
        // this app, or getUriForFile throws.
        cameraFileURI = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".provider", image);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileURI);
        cameraFilePath = image.getPath();

        // Every activity that can handle the capture intent gets read and write access to the URI,
        // since the camera app writes into a file served by this app's FileProvider.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, cameraFileURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The file, URI and path are already recorded even when no app resolves the intent; then
        // only a toast is shown and imagePath is left as it was.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(context, "No app to capture image.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // grantedCount counts granted results. onPermissionGranted runs only when every
                    // requested permission was granted, e.g. two permissions both granted make
                    // grantedCount reach 2. The first denial shows the rationale dialog and returns, and
                    // OK asks again.
                    int grantedCount = 0;
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            DialogHelperClass.showMessageOKCancel(context, context.getResources().getString(R.string.storage_permission_required),
                                    context.getResources().getString(android.R.string.ok),
                                    context.getResources().getString(android.R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            checkStoragePermissions();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel only shows a toast, and no picker opens.
                                            Toast.makeText(context, context.getResources().getString(R.string.storage_permission_deny), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                            return;
                        } else {
                            grantedCount++;
                            if (grantedCount == permissions.length) {
                                onPermissionGranted();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GALLERY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked content URI is turned into a file path, because the upload reads
                    // the image by path, and that path is also what the label shows.
                    Uri contentURI = data.getData();
                    imagePath = ImageUtils.getRealPathFromUri(context, contentURI);
                    fileNameLabel.setText(imagePath);
                } else {
                    Toast.makeText(context, "Failed to pick image from gallery.", Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera file becomes the chosen one; a cancelled capture keeps the file
                    // chosen before, if any.
                    imagePath = cameraFilePath;
                    // The label shows the content URI, not the file path used for the upload.
                    fileNameLabel.setText(cameraFileURI.toString());
                } else {
                    Toast.makeText(context, "Failed to capture image.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void validateData() {
        // Checks run in order, and only the first failing one is reported. Trimming makes
        // whitespace-only input count as empty. For example, a blank courier name with no file
        // chosen gives only the courier-name toast.
        String courierNameText = enterCourierName.getText().toString().trim();
        String trackingNumberText = trackingNumber.getText().toString().trim();

        if (TextUtils.isEmpty(courierNameText)) {
            Toast.makeText(context, "Please enter courier name.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(trackingNumberText)) {
            Toast.makeText(context, "Please enter tracking number.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(context, "Please choose file.", Toast.LENGTH_SHORT).show();
        } else {
            // Only the path goes to the task; the two field texts are read again after the image
            // upload, so any edits made meanwhile are what gets sent.
            new UploadImageTask().execute(imagePath);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        Dialog dialog = new Dialog(context);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and click listeners; unbinder is only set in onViewCreated.
        unbinder.unbind();
    }

    /**
     * First step of submission: it posts the Base64 image as form field file and expects JSON with
     * Status and, on success, the stored file URL under data.
     */
    private class UploadImageTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                String imagePath = params[0];
                Bitmap bitmap = ImageUtils.convertImagePathToBitmap(imagePath, 0, 0);
                String imageData = ImageUtils.convertBitmapIntoBase64(bitmap);

                // Base64 text can contain +, / and =, so URL-encoding it keeps the form body
                // intact.
                String data = URLEncoder.encode("file", "UTF-8") + "=" + URLEncoder.encode(imageData, "UTF-8");

                JSONParserPost parser = new JSONParserPost();
                String response = parser.makeServiceCall(context, AllAPIList.UPLOAD_RETURN_FILE_URL, data);

                // Any failure, including a reply that is not JSON, is caught and becomes null,
                // which onPostExecute reports as a failed upload.
                return new JSONObject(response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // hide before the follow-up upload shows the dialog again
            showProgressDialog(false);
            try {
                if (jsonObject != null) {
                    // Status is compared case-insensitively; a missing Status or data key throws
                    // JSONException and ends in the generic failure toast.
                    String status = jsonObject.getString("Status");
                    if (status.equalsIgnoreCase("success")) {
                        String fileURL = jsonObject.getString("data");
                        String courierNameText = enterCourierName.getText().toString().trim();
                        String trackingNumberText = trackingNumber.getText().toString().trim();

                        new UploadCourierDetail().execute(String.valueOf(orderId), fileURL, courierNameText, trackingNumberText);
                    } else {
                        // This reply is read with the lowercase message key.
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Failed to upload file. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to upload file. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Second step: posts order_id, tracking_file, courier_name and tracking_id as a URL-encoded
     * form body, so the params must arrive in that order.
     */
    private class UploadCourierDetail extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                String orderId = params[0];
                String fileURL = params[1];
                String courierName = params[2];
                String trackingId = params[3];

                // Each key and value is URL-encoded, so a courier name "Next Day" is sent as
                // courier_name=Next+Day.
                String data = URLEncoder.encode("order_id", "UTF-8") + "=" + URLEncoder.encode(orderId, "UTF-8") + "&" +
                        URLEncoder.encode("tracking_file", "UTF-8") + "=" + URLEncoder.encode(fileURL, "UTF-8") + "&" +
                        URLEncoder.encode("courier_name", "UTF-8") + "=" + URLEncoder.encode(courierName, "UTF-8") + "&" +
                        URLEncoder.encode("tracking_id", "UTF-8") + "=" + URLEncoder.encode(trackingId, "UTF-8");

                JSONParserPost parser = new JSONParserPost();
                String response = parser.makeServiceCall(context, AllAPIList.UPLOAD_COURIER_DETAILS_URL, data);

                return new JSONObject(response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject != null) {
                    String status = jsonObject.getString("Status");
                    // The server's Message is shown for both outcomes, but only a success status
                    // closes the dialog, so after a failure the user can edit and send again.
                    Toast.makeText(context, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                    if (status.equalsIgnoreCase("success")) {
                       dismiss();
                    }
                } else {
                    Toast.makeText(context, "Failed to upload courier details. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to upload courier details. Please try again.", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, including after an exception, and after dismiss() on success.
            showProgressDialog(false);
        }
    }


    /**
     * Looks for a fragment tagged with this class's simple name and shows a new dialog only when
     * none is found; a null manager is ignored.
     */
    public static void showCourierDialogFragment(FragmentManager fragmentManager, int orderId) {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(CourierDetailsDialogFragment.class.getSimpleName());
            if (fragment == null) {
                DialogFragment dialogFragment = CourierDetailsDialogFragment.newInstance(orderId);
                // No title bar; theme 0 keeps the default dialog theme.
                dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialogFragment.show(fragmentManager, CourierDetailsDialogFragment.class.getSimpleName());
            }
        }
    }

}
