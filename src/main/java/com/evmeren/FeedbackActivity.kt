/*
 * Lets the user write a feedback or suggestion message, attach up to three gallery images, and
 * hand everything to an email app. Tapping an image card checks storage permission, asking for it
 * if needed, and then launches a picker whose request code names the slot. onActivityResult stores
 * the returned Uri in that slot and previews it with Glide. The radio buttons toggle isFeedback
 * and recolor themselves, and submitting needs a non-blank message and sends the message, the
 * collected Uris and a subject chosen by isFeedback to the stored feedback address.
 */
package com.evmeren

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.evmeren.utility.Constant
import com.evmeren.utility.StoreUserData
import com.evmeren.utility.Utils

import java.util.ArrayList

class FeedbackActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set to this in onCreate; the permission and email helpers dereference it with !!, so they
     * rely on onCreate having run.
     */
    var activity: Activity? = null
    /**
     * Uri picked for each image slot, null until chosen; only non-null slots are attached on
     * submit.
     */
    private var pathImage1: Uri? = null
    private var pathImage2: Uri? = null
    private var pathImage3: Uri? = null

    var storeUserData: StoreUserData? = null
    /**
     * true sends the subject "Feedback" and false sends "Issue"; it starts as feedback, matching
     * the darker initial tint given to rbFeedBack.
     */
    private var isFeedback = true
    /**
     * Request codes double as slot ids: the same value goes to both the permission request and the
     * picker, so either callback knows which card was tapped.
     */
    private val IMAGE_SELECTION_1 = 101
    private val IMAGE_SELECTION_2 = 102
    private val IMAGE_SELECTION_3 = 103

    /**
     * Views resolve on first access through findViewById, so nothing may touch them before
     * setContentView.
     */
    private val toolbar_feedback: Toolbar by lazy { findViewById(R.id.toolbar_feedback) }
    private val rbFeedBack: RadioButton by lazy { findViewById(R.id.rbFeedBack) }
    private val rbSuggestion: RadioButton by lazy { findViewById(R.id.rbSuggestion) }
    private val edtMessage: EditText by lazy { findViewById(R.id.edtMessage) }
    private val cardSubmit: View by lazy { findViewById(R.id.cardSubmit) }
    private val cardImg1: View by lazy { findViewById(R.id.cardImg1) }
    private val cardImg2: View by lazy { findViewById(R.id.cardImg2) }
    private val cardImg3: View by lazy { findViewById(R.id.cardImg3) }
    private val imgSS1: ImageView by lazy { findViewById(R.id.imgSS1) }
    private val imgSS2: ImageView by lazy { findViewById(R.id.imgSS2) }
    private val imgSS3: ImageView by lazy { findViewById(R.id.imgSS3) }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        storeUserData = StoreUserData(this)
        activity = this
        // Must come before the view accesses below, because the lazy properties look views up in
        // this layout.
        setContentView(R.layout.activity_feedback)
        toolbar_feedback.setNavigationOnClickListener { onBackPressed() }
        // Initial tints before any check change: dark for feedback, grey for suggestion.
        setColorsToRadioButtons("#353535", rbFeedBack)
        setColorsToRadioButtons("#979797", rbSuggestion)
        // Each listener sets isFeedback only when its own button becomes checked, and unchecking
        // just greys the button, so the flag follows whichever button was checked last.
        rbFeedBack.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                isFeedback = true
                rbFeedBack.setTextColor(Color.parseColor("#282736"))
                setColorsToRadioButtons("#282736", rbFeedBack)
            } else {
                rbFeedBack.setTextColor(Color.parseColor("#8b9bab"))
                setColorsToRadioButtons("#8b9bab", rbFeedBack)
            }
        }
        rbSuggestion.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                isFeedback = false
                rbSuggestion.setTextColor(Color.parseColor("#282736"))
                setColorsToRadioButtons("#282736", rbSuggestion)
            } else {
                rbSuggestion.setTextColor(Color.parseColor("#8b9bab"))
                setColorsToRadioButtons("#8b9bab", rbSuggestion)
            }
        }
        cardSubmit.setOnClickListener(this)
        cardImg1.setOnClickListener(this)
        cardImg2.setOnClickListener(this)
        cardImg3.setOnClickListener(this)
    }

    /**
     * When permission is already granted, the picker opens immediately.
     */
    private fun checkIfPermissionAllowed(action: Int) {
        if (ContextCompat.checkSelfPermission(this.activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            selectImageFromGallery(action)
        } else {
            checkPermission(action)
        }
    }

    private fun checkPermission(action: Int) {
        // Before Marshmallow, permissions are granted at install time, so the picker is opened
        // straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            selectImageFromGallery(action)
        }
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // If the user denied before, a dialog explains the need; only its Grant button issues
            // the request, and Cancel leaves the slot unchanged.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val alertBuilder = AlertDialog.Builder(activity!!)
                alertBuilder.setTitle("Need Storage Permission")
                alertBuilder.setMessage("This app needs storage permission.")
                alertBuilder.setPositiveButton("Grant") { dialog, which ->
                    dialog.cancel()
                    // action is reused as the permission request code so
                    // onRequestPermissionsResult can reopen the picker for the right slot.
                    ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), action)
                }
                alertBuilder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
                val alert = alertBuilder.create()
                alert.show()
            } else {
                ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), action)
            }
        } else {
            selectImageFromGallery(action)
        }
    }

    /**
     * reqCode goes to startActivityForResult and comes back as requestCode in onActivityResult.
     */
    private fun selectImageFromGallery(reqCode: Int) {
        try {
            val intent = Intent()
            // ACTION_PICK on the external images collection asks a gallery app to return the Uri
            // of one chosen image.
            intent.data = Uri.parse("content://media/external/images/media")
            intent.action = Intent.ACTION_PICK
            startActivityForResult(intent, reqCode)
        } catch (e: Exception) {
            // Fall back to viewing internal media when no picker handles the external one
            try {
                val intent2 = Intent(Intent.ACTION_VIEW, Uri.parse("content://media/internal/images/media"))
                startActivityForResult(intent2, reqCode)
            } catch (e2: Exception) {
                // Reached only when neither intent can be started.
                Utils.showSnackBar(cardSubmit, "Your phone does not have any gallery APP, please download from play store")
            }
        }
    }


    /**
     * Sets the button's tint list; both states get the same color, so the tint is that color in
     * every state. It is skipped below Lollipop, where buttonTintList does not exist.
     */
    private fun setColorsToRadioButtons(color: String, v: RadioButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A negative attribute in a state set matches when that state is absent.
            val states = arrayOf(intArrayOf(-android.R.attr.textColorSecondary), intArrayOf(android.R.attr.colorAccent))
            val colors = intArrayOf(Color.parseColor(color), Color.parseColor(color));
            val myList = ColorStateList(states, colors)
            v.buttonTintList = myList
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results change nothing: a slot is filled only for RESULT_OK with a
        // non-null data Uri.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val selectedImageUri = data.data
                    if (selectedImageUri != null) {
                        val mediaPath = data.data!!.toString()
                        if (requestCode == IMAGE_SELECTION_1) {
                            // Picking again for the same slot replaces its previous Uri and
                            // preview.
                            pathImage1 = selectedImageUri
                            Glide.with(this).load(Uri.parse(mediaPath)).into(imgSS1)
                        } else if (requestCode == IMAGE_SELECTION_2) {
                            pathImage2 = selectedImageUri
                            Glide.with(this).load(Uri.parse(mediaPath)).into(imgSS2)
                        } else {
                            pathImage3 = selectedImageUri
                            Glide.with(this).load(Uri.parse(mediaPath)).into(imgSS3)
                        }
                    }
                } catch (er: Exception) {
                    // Failures here are only logged; the slot may already hold the new Uri if the
                    // preview load threw.
                    er.printStackTrace()
                }
            }
        }
    }

    override fun onClick(view:
                         View) {
        when (view.id) {
            R.id.cardImg1 -> {
                checkIfPermissionAllowed(IMAGE_SELECTION_1)
            }
            R.id.cardImg2 -> {
                checkIfPermissionAllowed(IMAGE_SELECTION_2)
            }
            R.id.cardImg3 -> {
                checkIfPermissionAllowed(IMAGE_SELECTION_3)
            }
            R.id.cardSubmit -> {
                // Whitespace-only messages count as empty because the text is trimmed first.
                if (edtMessage.text.toString().trim().isEmpty()) {
                    Utils.showSnackBar(cardSubmit, "Edit box is empty.")
                } else {
                    // Attachments keep slot order 1, 2, 3 and skip unset slots; for example,
                    // picking only slots 1 and 3 gives a two-item list.
                    val paths = ArrayList<Uri>()
                    if (pathImage1 != null) {
                        paths.add(pathImage1!!)
                    }

                    if (pathImage2 != null) {
                        paths.add(pathImage2!!)
                    }

                    if (pathImage3 != null) {
                        paths.add(pathImage3!!)
                    }

                    // The recipient comes from StoreUserData under Constant.FEEDBACK_EMAIL, and
                    // the !! throws if nothing is stored there. The trimmed message becomes the
                    // body.
                    Utils.openEmailWithUri(activity!!, storeUserData!!.getString(Constant.FEEDBACK_EMAIL)!!, if (isFeedback) "Feedback" else "Issue", edtMessage!!.text.toString().trim(), paths)
                }
            }
        }
    }

    /**
     * The result arrays are ignored; permission is rechecked directly and, if granted, the picker
     * opens for the slot encoded in requestCode, while denial does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            selectImageFromGallery(requestCode)
        }
    }
}
