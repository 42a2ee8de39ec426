/*
 * Collects a courier name, a tracking number and an image file for one order, then marks the order
 * fulfilled on the server in two posts. The order id and product list come from newInstance
 * arguments, and the recycler adapter shows the products. The choose-file button runs the storage
 * permission check and a gallery-or-camera choice, and onActivityResult leaves a file path in
 * imagePath. The update button runs validateData, which starts UploadImageTask; on a success reply
 * that task starts UploadCourierDetail with the returned file name. A success from
 * UploadCourierDetail notifies OnStatusUpdateListener and closes the dialog, and both tasks share
 * one ProgressDialog.
 */
package com.mirivex.shop.android.my_account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.FulfilledOrderRecyclerAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.DialogHelperClass;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.MarshMallowPermission;
import com.mirivex.shop.android.utils.AppUtils;
import com.mirivex.shop.android.utils.DeviceUtils;
import com.mirivex.shop.android.utils.FileUtils;
import com.mirivex.shop.android.utils.ImageUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Create it through newInstance or showFulfilledStatusDilalogFragment so that onCreate finds its
 * arguments; without them orderId and productDetailModelList stay null.
 */
public class FulfilledOrderStatusDialogFragment extends DialogFragment {

    /**
     * The same code is passed to checkMashMallowPermissions and matched in
     * onRequestPermissionsResult.
     */
    private final static int STORAGE_PERMISSION_REQUEST_CODE = 3;
    private static final String ARG_ORDER_ID = "order_id";
    private static final String ARG_PRODUCT_LIST = "product_list";

    /**
     * Set in onViewCreated and released in onDestroyView; the bound view fields are usable only
     * between those two calls.
     */
    private Unbinder unbinder;
    /**
     * Comes from onAttach and is used for toasts, dialogs and the FileProvider;
     * checkStoragePermissions casts it to AppCompatActivity, so the host must be one.
     */
    private Context context;
    private ProgressDialog progressDialog;
    private String orderId;
    private List<ProductDetailModel> productDetailModelList;

    /**
     * Not kept in the arguments or the saved state; UploadCourierDetail checks it for null before
     * calling it.
     */
    private OnStatusUpdateListener onStatusUpdateListener;
    public interface OnStatusUpdateListener{
        void onStatusUpdated();
    }

    public void setOnStatusUpdateListener(OnStatusUpdateListener onStatusUpdateListener) {
        this.onStatusUpdateListener = onStatusUpdateListener;
    }

    @BindView(R.id.order_status_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.courier_file_name_label) TextView fileNameLabel;
    @BindView(R.id.enter_courier_name) EditText enterCourierName;
    @BindView(R.id.enter_tracking_number) EditText trackingNumber;
    /**
     * Empty until a gallery pick or camera capture succeeds, and validateData sends nothing while
     * it is empty.
     */
    private String imagePath = "";

    private final static int GALLERY_REQUEST_CODE = 106;
    private final static int CAMERA_REQUEST_CODE = 107;
    private Uri cameraFileURI;
    /**
     * The camera's output file; it becomes imagePath only once a picture is taken.
     */
    private String cameraFilePath;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * FragmentManager needs this public no-argument constructor to recreate the fragment; all
     * input arrives through the arguments instead.
     */
    public FulfilledOrderStatusDialogFragment() {}

    public static FulfilledOrderStatusDialogFragment newInstance(String orderId,
                                                                 ArrayList<ProductDetailModel> productDetailModelList) {
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ID, orderId);
        args.putParcelableArrayList(ARG_PRODUCT_LIST, productDetailModelList);
        FulfilledOrderStatusDialogFragment fragment = new FulfilledOrderStatusDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderId = getArguments().getString(ARG_ORDER_ID);
            productDetailModelList = getArguments().getParcelableArrayList(ARG_PRODUCT_LIST);
        }
        // The camera may outlive this instance; its output file comes back with the new one.
        if (savedInstanceState != null) {
            cameraFileURI = savedInstanceState.getParcelable("camera_file_uri");
            cameraFilePath = savedInstanceState.getString("camera_file_path");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putParcelable("camera_file_uri", cameraFileURI);
        outState.putString("camera_file_path", cameraFilePath);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fulfilled_order_status_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before setUpRecyclerView, which uses the bound recyclerView.
        unbinder = ButterKnife.bind(this, view);
        setUpRecyclerView();
        // The dialog cannot be cancelled, so it stays up until showProgressDialog(false) runs.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("please wait...");
        progressDialog.setCancelable(false);
    }

    private void setUpRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        FulfilledOrderRecyclerAdapter adapter = new FulfilledOrderRecyclerAdapter(productDetailModelList);
        recyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.courier_choose_file_button,R.id.order_status_update_button})
    void handleClickEvent(View view){
        switch (view.getId()){
            case R.id.courier_choose_file_button:
                checkStoragePermissions();
                break;
            case R.id.order_status_update_button:
                validateData();
                break;
        }
    }

    /**
     * Checking isShowing in both directions makes repeated show or hide calls harmless.
     */
    private void showProgressDialog(boolean show) {
        if (!show && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (show && progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void checkStoragePermissions() {
        if (MarshMallowPermission.checkMashMallowPermissions(
                (AppCompatActivity) context,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                STORAGE_PERMISSION_REQUEST_CODE)
        )
            onPermissionGranted();
    }

    private void onPermissionGranted() {
        // Item positions follow R.array.pick_picture_array: 0 opens the gallery, 1 the camera, and
        // any other index does nothing.
        DialogHelperClass.showListDialog(
                context,
                context.getResources().getString(R.string.choose),
                context.getResources().getStringArray(R.array.pick_picture_array),
                (dialogInterface, i) -> {
                    switch (i) {
                        case 0:
                            selectImageFromGallery();
                            break;
                        case 1:
                            captureImageFormCamera();
                            break;
                    }
                });
    }

    private void selectImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    private void captureImageFormCamera() {
        // On a device without a camera this returns with no message.
        if (!DeviceUtils.isDeviceSupportCamera(context)) return;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File outputImageFile = FileUtils.createOutputImageFile(context, "");
        // The authority is the package name plus ".provider", which has to match a FileProvider
        // declared by the app.
        cameraFileURI = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".provider", outputImageFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileURI);
        //file path to be used once the picture is taken
        cameraFilePath = outputImageFile.getPath();
        // Every activity that answers the capture intent gets read and write access to the URI, so
        // whichever camera app runs can write the picture.
        List<ResolveInfo> resolvedIntentActivities = context.getPackageManager()
                .queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, cameraFileURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null)
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        else Toast.makeText(context, "No app to capture image.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        // Only results for the storage request are handled, and an empty result array is ignored.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE && grantResults.length > 0)
            for (int i = 0, count = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // OK asks for the permissions again; Cancel only shows a toast.
                    DialogHelperClass.showMessageOKCancel(
                            context,
                            context.getResources().getString(R.string.storage_permission_required),
                            context.getResources().getString(android.R.string.ok),
                            context.getResources().getString(android.R.string.cancel),
                            (dialog, which) -> checkStoragePermissions(),
                            (dialog, which) ->
                                    Toast.makeText(
                                            context,
                                            context.getResources().getString(R.string.storage_permission_deny),
                                            Toast.LENGTH_SHORT
                                    ).show()
                    );
                    break;
                } else {
                    count++;
                    if (count == permission.length) onPermissionGranted();
                }
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        switch (requestCode) {
            case GALLERY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedUri = data.getData();
                    // The content URI is turned into a file path by ImageUtils, and the label
                    // shows that path.
                    imagePath = ImageUtils.getRealPathFromUri(context, selectedUri);
                    fileNameLabel.setText(imagePath);
                } else Toast.makeText(context, "Failed to pick image from gallery.", Toast.LENGTH_SHORT).show();
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The label shows the content URI, while the upload reads the file path in
                    // imagePath. A cancelled capture keeps the file chosen before, if any.
                    imagePath = cameraFilePath;
                    fileNameLabel.setText(cameraFileURI.toString());
                } else Toast.makeText(context, "Failed to capture image.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void validateData() {
        // Trimming means a name made only of spaces counts as empty.
        String courierName = enterCourierName.getText().toString().trim();
        String trackingNo = trackingNumber.getText().toString().trim();
        // The checks run in order, and the first failure shows its toast and sends nothing.
        if (TextUtils.isEmpty(courierName))
            Toast.makeText(context, "Please enter courier name.", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(trackingNo))
            Toast.makeText(context, "Please enter tracking number.", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(imagePath))
            Toast.makeText(context, "Please choose file.", Toast.LENGTH_SHORT).show();
        else {
            //validate for accept qty cannot be more than total ordered qty here.
            for(ProductDetailModel productDetailModel : productDetailModelList)
                if(productDetailModel.getAcceptedQty() > Integer.parseInt(productDetailModel.getQuantity())){
                    Toast.makeText(context, "Accepted qty cannot be more than ordered qty.", Toast.LENGTH_SHORT).show();
                    return;
                }
            // validation passed
            new UploadImageTask().execute(imagePath);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog whose window background is transparent; its content is the view from
        // onCreateView.
        Dialog dialog = new Dialog(context);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null.
        unbinder.unbind();
    }

    public static void showFulfilledStatusDilalogFragment(FragmentManager fragmentManager,
                                                          String orderId,
                                                          ArrayList<ProductDetailModel> productDetailModelList,
                                                          OnStatusUpdateListener onStatusUpdateListener) {
        // The tag lookup keeps a second copy from opening while one is already added; a null
        // manager does nothing.
        if (fragmentManager != null &&
                fragmentManager.findFragmentByTag(FulfilledOrderStatusDialogFragment.class.getSimpleName()) == null) {
            FulfilledOrderStatusDialogFragment fragment = FulfilledOrderStatusDialogFragment.newInstance(orderId,productDetailModelList);
            // A theme of 0 leaves the default theme in place.
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            fragment.show(fragmentManager, FulfilledOrderStatusDialogFragment.class.getSimpleName());
            // The listener is read only after an upload finishes, so setting it after show is
            // enough.
            fragment.setOnStatusUpdateListener(onStatusUpdateListener);
        }
    }

    /**
     * An inner class, so it reads the fragment's context, fields and product list.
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
                String filePath = params[0];
                // The file is read into a Bitmap and then encoded as Base64 text.
                String imageData = ImageUtils.convertBitmapIntoBase64(
                        ImageUtils.convertImagePathToBitmap(filePath, 0, 0));
                // The body is one form field, "file". URLEncoder turns the Base64 characters '+',
                // '/' and '=' into %2B, %2F and %3D.
                String postData = URLEncoder.encode("file", "UTF-8") + "=" + URLEncoder.encode(imageData, "UTF-8");
                return new JSONObject(
                        new JSONParserPost().makeServiceCall(context, AllAPIList.ORDER_STATUS_TRACKING_DOC_URL, postData));
            } catch (Exception e) {
                // Any failure, such as an unreadable file, a network error or a reply that is not
                // JSON, ends up as the null return below.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject != null) {
                    // This reply uses a capitalised "Status" key, while the courier reply read by
                    // UploadCourierDetail uses "status".
                    String status = jsonObject.getString("Status");
                    if (status.equalsIgnoreCase("success")) {
                        // The server's name for the uploaded file, sent on as tracking_image.
                        String fileName = jsonObject.getString("data");
                        String courierName = enterCourierName.getText().toString().trim();
                        String trackingNo = trackingNumber.getText().toString().trim();
                        List<String> inventoryId = new ArrayList<>();
                        List<String> acceptQty = new ArrayList<>();
                        for(ProductDetailModel productDetailModel : productDetailModelList){
                            // This repeats the validateData check on the list as it stands when
                            // the reply arrives, and dismisses the progress dialog before the
                            // early return.
                            if(productDetailModel.getAcceptedQty() > Integer.parseInt(productDetailModel.getQuantity())){
                                Toast.makeText(context, "Accepted qty cannot be more than ordered qty.", Toast.LENGTH_SHORT).show();
                                showProgressDialog(false);
                                return;
                            }
                            // Ids and quantities are added in the same order, so their positions
                            // pair up.
                            inventoryId.add(productDetailModel.getId());
                            acceptQty.add(String.valueOf(productDetailModel.getAcceptedQty()));
                        }
                        // file uploaded
                        new UploadCourierDetail().execute(String.valueOf(orderId), fileName,
                                courierName, trackingNo, inventoryId.toString(), acceptQty.toString());
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(context, "Failed to upload file. Please try again.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to upload file. Please try again.", Toast.LENGTH_SHORT).show();
            }
            // Reached on every path except the early return above, which hides the dialog itself.
            showProgressDialog(false);
        }
    }

    private class UploadCourierDetail extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Declared outside the try so that the finally block can disconnect it.
            HttpURLConnection httpURLConnection = null;
            try {
                // Parameter 0 is not read here; the URL uses the orderId field instead. status is
                // always "Fulfilled", and each name and value is form-encoded.
                String data = URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode("YOUR_API_KEY", "UTF-8")
                        + "&" + URLEncoder.encode("tracking_image", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8")
                        + "&" + URLEncoder.encode("courier_name", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8")
                        + "&" + URLEncoder.encode("tracking_id", "UTF-8") + "=" + URLEncoder.encode(params[3], "UTF-8")
                        + "&" + URLEncoder.encode("status", "UTF-8") + "=" + URLEncoder.encode("Fulfilled", "UTF-8")
                        + "&" + URLEncoder.encode("inventories_id", "UTF-8") + "=" + URLEncoder.encode(params[4], "UTF-8")
                        + "&" + URLEncoder.encode("quantity_accept", "UTF-8") + "=" + URLEncoder.encode(params[5], "UTF-8");
                URL url = new URL(AllAPIList.ORDER_STATUS_UPDATE_URL + orderId);
                String result = "";
                InputStream iStream = null;
                StringBuilder sb = new StringBuilder();
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Only a 30-second connect timeout is set; reading waits on the platform default.
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bWriter.write(data);
                bWriter.flush();
                bWriter.close();
                outputStream.close();
                // getInputStream throws for error HTTP statuses, so the error stream is read
                // instead and the server's error body still gets parsed.
                try {
                    iStream = httpURLConnection.getInputStream();
                } catch (Exception e) {
                    iStream = httpURLConnection.getErrorStream();
                }
                BufferedReader bReader = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));
                for (String line; (line = bReader.readLine()) != null; )
                    sb.append(line).append("\n");
                // Each line ends in "\n", and then "~", the HTTP response message and a space are
                // added. A body of {"status":"success"} with message OK becomes
                // {"status":"success"}\n~OK followed by a space.
                result = sb.append("~").append(httpURLConnection.getResponseMessage()).append(" ").toString();
                bReader.close();
                httpURLConnection.disconnect();
                iStream.close();
                return new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The disconnect is repeated here to cover failures before the one inside the try.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject != null) {
                    // A missing "status" or "message" key throws JSONException and lands in the
                    // generic failure toast.
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    // Only a success notifies the listener and dismisses the dialog; otherwise the
                    // server message is shown and the dialog stays open for another try.
                    if (status.equalsIgnoreCase("success")) {
                        if(onStatusUpdateListener != null)
                            onStatusUpdateListener.onStatusUpdated();
                        dismiss();
                    }
                } else {
                    Toast.makeText(context, "Failed to update status. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to update status. Please try again.", Toast.LENGTH_SHORT).show();
            }
            showProgressDialog(false);
        }
    }
}
