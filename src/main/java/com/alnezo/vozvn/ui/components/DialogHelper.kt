/*
 * Builds and shows the app's modal dialogs. Each function inflates a layout (or uses a list
 * adapter), wires its buttons and passes the user's input to lambdas supplied by the caller. Most
 * functions take the Context through a WeakReference, and three of them return without showing
 * anything once that reference is cleared. Callbacks that receive the AlertDialog and a loading
 * overlay must dismiss the dialog and hide the overlay themselves, while the simpler dialogs close
 * on their own. The two-factor dialog either runs the login through the view model's coroutine
 * scope or, when there is no view model, hands the input to buttonClick.
 */
package com.alnezo.vozvn.ui.components

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.alnezo.vozvn.R
import com.alnezo.vozvn.activity.printLog
import com.alnezo.vozvn.data.db.LoginDaoModel
import com.alnezo.vozvn.data.models.DialogMultipleChoiceModel
import com.alnezo.vozvn.ui.adapters.MultipleChoiceAdapter
import com.alnezo.vozvn.util.VERIFYCODE
import com.alnezo.vozvn.viewmodels.AppBarViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * Holds no state between calls, because every function builds fresh views and a new dialog each
 * time.
 */
object DialogHelper {
    /**
     * Shows the items through MultipleChoiceAdapter and reports the selection when OK is pressed.
     * The result is read from isChecked on these same item objects at click time, so it reflects
     * whatever the adapter has set on them.
     */
    fun showDialogMultipleSelect(
        context: Context,
        items: List<DialogMultipleChoiceModel>,
              onSelectionConfirmed: (String, List<String>) -> Unit) {

        val multipleChoiceList = arrayListOf<String>()
        val adapter = MultipleChoiceAdapter(items, context)
        AlertDialog.Builder(context)
            .setTitle("Select Items")
            .setAdapter(adapter, null)
            .setPositiveButton("OK") { _, _ ->
                printLog(items.toString())
                // Clearing first means the callback gets only the items checked at this click,
                // even if the OK handler runs again.
                multipleChoiceList.clear()
                val selectedItems = items.filter { it.isChecked }
                multipleChoiceList.addAll(selectedItems.map { it.value })
                printLog(multipleChoiceList.toString())
                // For example, checked items titled "A" and "C" with values "1" and "3" give ("A,
                // C", ["1", "3"]). With nothing checked, the callback gets "" and an empty list.
                onSelectionConfirmed(selectedItems.map { it.title }.joinToString(", "), multipleChoiceList)
            }
            .setNegativeButton("Cancel", null)
            .create()
            .show()
    }

    /**
     * Reuses the update layout as a confirm step with the website button hidden. Once OK is
     * pressed, the callback owns the open dialog and the visible overlay and must dismiss or hide
     * them.
     */
    fun showConfirmProgress(
        context: WeakReference<Context>?,
        titleText: String,
        onClickConfirm: (AlertDialog, FrameLayout) -> Unit = { dialog, overlay -> }){
        // Returns silently when no reference was given or its context has been collected.
        val ctx = context?.get() ?: return
        val inflater = LayoutInflater.from(ctx)
        val dialogView = inflater.inflate(R.layout.dialog_updates, null)

        val websiteButton: Button = dialogView.findViewById(R.id.website_button)
        val loadingOverlay: FrameLayout = dialogView.findViewById(R.id.loadingOverlay)
        val title: TextView = dialogView.findViewById(R.id.title)
        val okButton: Button = dialogView.findViewById(R.id.ok_button)
        val cancelButton: Button = dialogView.findViewById(R.id.cancel_button)

        title.text = titleText
        websiteButton.visibility = View.GONE

        val dialog = AlertDialog.Builder(ctx)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        cancelButton.setOnClickListener { dialog.dismiss() }

        okButton.setOnClickListener {
            // setCancelable(false) only blocks Back and outside taps while the work runs; the
            // Cancel button's own listener still calls dismiss directly.
            dialog.setCancelable(false)
            loadingOverlay.visibility = View.VISIBLE
            onClickConfirm(dialog, loadingOverlay)
        }

        dialog.show()
    }

    /**
     * Uses the same layout as showConfirmProgress, adding a hint and a visible website button.
     * Neither OK nor the website button closes the dialog, so only Cancel, Back or an outside tap
     * do.
     */
    fun showUpdate(
        context: WeakReference<Context>?,
        titleText: String,
        hintText: String?,
        isUpdate: Boolean = false,
        onClickConfirm: () -> Unit = {},
        onWebSiteBtn: () -> Unit = {}
    ) {
        val ctx = context?.get() ?: return
        val dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_updates, null)

        val title: TextView = dialogView.findViewById(R.id.title)
        val hint: TextView = dialogView.findViewById(R.id.hint)
        val okButton: Button = dialogView.findViewById(R.id.ok_button)
        val website: Button = dialogView.findViewById(R.id.website_button)
        val cancelButton: Button = dialogView.findViewById(R.id.cancel_button)

        title.text = titleText
        // A null hintText leaves the hint TextView showing empty text.
        hint.text = hintText

        // OK is shown only when isUpdate is true, so a plain notice offers just the website and
        // Cancel buttons.
        if (!isUpdate) okButton.visibility = View.GONE
        okButton.setOnClickListener { onClickConfirm() }
        website.setOnClickListener { onWebSiteBtn() }

        val dialog = AlertDialog.Builder(ctx)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        cancelButton.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    fun showAddEmoji(
        context: WeakReference<Context>?,
        libraryOnClick: () -> Unit = {},
        onClickConfirm: (String, FrameLayout, AlertDialog) -> Unit = { _, _, _ -> }
    ) {
        // The dialog is not cancellable, so it closes only through Cancel or through the dialog
        // handed to onClickConfirm.
        val view = LayoutInflater.from(context?.get())
            .inflate(R.layout.dialog_add_emoji, null)

        val editText = view.findViewById<EditText>(R.id.name)
        val cancelButton = view.findViewById<Button>(R.id.cancel_button)
        val okButton = view.findViewById<Button>(R.id.ok_button)
        val libraryButton = view.findViewById<Button>(R.id.library_button)
        val loadingOverlay = view.findViewById<FrameLayout>(R.id.loadingOverlay)
        val dialog = AlertDialog.Builder(context?.get())
            .setView(view)
            .setCancelable(false)
            .create()

        dialog.show()
        // Auto-replace old site link
        editText.addTextChangedListener(object : TextWatcher {
            private var isEditing = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Calling setText below fires this watcher again synchronously. The flag makes
                // that nested call return at once, which stops the replacement from recursing.
                if (isEditing) return

                isEditing = true
                val original = s.toString()
                // If the typed or pasted text contains the first fixed string, each occurrence is
                // swapped for the second. When nothing matches, the field is left alone and the
                // caret stays where it was.
                val replaced = original.replace("mirror.example/intro", "site.example")

                if (original != replaced) {
                    editText.setText(replaced)
                    // Moves the caret to the end of the rewritten text, since replacing the whole
                    // content does not keep the user's position.
                    editText.setSelection(replaced.length)
                }

                isEditing = false
            }
        })

        // Set click listeners
        libraryButton.setOnClickListener { libraryOnClick() }

        okButton.setOnClickListener {
            loadingOverlay.visibility = View.VISIBLE
            // The name is trimmed but not checked, so the callback can receive an empty string.
            // The overlay stays visible until the callback hides it.
            onClickConfirm(editText.text.toString().trim(), loadingOverlay, dialog)
        }

        cancelButton.setOnClickListener { dialog.dismiss() }

        editText.requestFocus()
    }

    fun showDialogConfirm(
        context: WeakReference<Context>?,
        title: String,
        message: String,
        onConfirm: () -> Unit
    ) {
        // Yes runs onConfirm before dismissing, and No only dismisses. Both button labels are read
        // from string resources through the weak reference.
        AlertDialog.Builder(context?.get())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(context?.get()?.getString(R.string.confirm_yes)) { dialog, _ ->
                onConfirm()
                dialog.dismiss()
            }
            .setNegativeButton(context?.get()?.getString(R.string.confirm_no)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Edits a device name, pre-filled only when setDevice is non-null and non-empty. Reset closes
     * the dialog without reading the field.
     */
    fun showEditDevice(context: WeakReference<Context>?,
                       setDevice: String? = null,
                       onClickConfirm:(String) -> Unit = {},
                       onReset: () -> Unit = {}
    ){
        val view = LayoutInflater.from(context?.get()).inflate(R.layout.dialog_device_name, null)
        val editText = view.findViewById<EditText>(R.id.name)
        val reset_button = view.findViewById<Button>(R.id.reset_button)
        val cancelButton = view.findViewById<Button>(R.id.cancel_button)
        val okButton = view.findViewById<Button>(R.id.ok_button)

        val dialog = AlertDialog.Builder(context?.get())
            .setView(view)
            .setCancelable(true)
            .create()

        if (!setDevice.isNullOrEmpty()) {
            editText.setText(setDevice)
        }
        cancelButton.setOnClickListener {
            dialog.dismiss()
        }
        okButton.setOnClickListener {
            val deviceText = editText.text

            // Whitespace-only input is rejected here: a toast is shown and the dialog stays open.
            if (deviceText.trim().isEmpty()) {
                // The toast appears only when a reference was supplied; otherwise the click just
                // returns.
                if (context != null) {
                    Toast.makeText(context.get(),
                        context.get()?.getString(R.string.device_input_empty),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return@setOnClickListener
            }
            // Unlike the emptiness check, this passes the untrimmed text, so " Pixel " reaches the
            // callback with its spaces.
            onClickConfirm(editText.text.toString())
            dialog.dismiss()
        }
        reset_button.setOnClickListener {
            onReset()
            dialog.dismiss()
        }

        dialog.show()
    }

    fun showPageNavigate(context: WeakReference<Context>?,
                         maxPageNumber: Int,
                        currentPage: Int,
                         onConfirm: (String) -> Unit = {}){

        val view = LayoutInflater.from(context?.get()).inflate(R.layout.dialog_goto_page, null)
        val editText = view.findViewById<EditText>(R.id.editText)
        val seekBar = view.findViewById<SeekBar>(R.id.seekBar)
        val cancelButton = view.findViewById<Button>(R.id.cancel_button)
        val okButton = view.findViewById<Button>(R.id.ok_button)

        // The SeekBar counts from zero and pages from one. For maxPageNumber 10 and currentPage 3,
        // max is 9, progress is 2 and the field shows "3".
        seekBar.max = maxPageNumber-1
        seekBar.progress = currentPage-1

        editText.setText(currentPage.toString())
        seekBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user rewrite the field. Typing in the field does not move the
                // SeekBar, because no watcher links them that way.
                if (fromUser){
                    // Dragging to progress 4 writes "5" into the field and puts the caret after
                    // it.
                    val progressValue = (progress + 1) // SeekBar is zero-based, pages start at 1

                    editText.setText(progressValue.toString())
                    editText.setSelection(progressValue.toString().length)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })

        val dialog = AlertDialog.Builder(context?.get())
            .setView(view)
            .setCancelable(true)
            .create()

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }
        okButton.setOnClickListener {
            // Empty or non-numeric input falls back to page 1, and parsing normalises the text, so
            // "07" is passed on as "7".
            val number = (editText.text.toString().toIntOrNull() ?: 1).toString()
            onConfirm(number)
            dialog.dismiss()
        }
        editText.requestFocus()
        dialog.show()
    }

    /**
     * Collects name, email and comment, each trimmed. The overlay is shown before onConfirm runs,
     * and the callback is left to hide it and dismiss the dialog.
     */
    fun showFeedback(context: WeakReference<Context>?,
                     onConfirm: (String, String, String, AlertDialog, FrameLayout) -> Unit = { _, _, _,_,_ -> }){
        val view = LayoutInflater.from(context?.get()).inflate(R.layout.dialog_feedback, null)
        val nameEt = view.findViewById<EditText>(R.id.name)
        val emailEt = view.findViewById<EditText>(R.id.email)
        val commentEt = view.findViewById<EditText>(R.id.comment)

        val loadingOverlay = view.findViewById<FrameLayout>(R.id.loadingOverlay)
        val cancelButton = view.findViewById<TextView>(R.id.cancel_button)
        val okButton = view.findViewById<TextView>(R.id.ok_button)

        val dialog = AlertDialog.Builder(context?.get())
            .setView(view)
            .setCancelable(true)
            .create()

        dialog.show()

        okButton.setOnClickListener {
            loadingOverlay.visibility = View.VISIBLE
            val nameText = nameEt.text.toString().trim()
            val emailText = emailEt.text.toString().trim()
            val commentText = commentEt.text.toString().trim()

            onConfirm(nameText, emailText, commentText, dialog, loadingOverlay)
        }

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        nameEt.requestFocus()
    }

    /**
     * Asks for a verification code, which is submitted by tapping one of three method buttons. It
     * needs both the context and the InputMethodManager to be present, while the view model is
     * optional and decides which submission path is used.
     */
    fun showConfirm2FADialog(
        viewModel: WeakReference<AppBarViewModel>?,
        context: WeakReference<Context>?,
        inputMethodManager: WeakReference<InputMethodManager>?,
        onSuccess: (LoginDaoModel) -> Unit = { },
        buttonClick: ((String, VERIFYCODE, FrameLayout, AlertDialog, TextView)->Unit)? = null,
        onCancel: () -> Unit = { }
    ) {
        val ctx = context?.get() ?: return
        val imm = inputMethodManager?.get() ?: return
        val model = viewModel?.get()

        val inflater = LayoutInflater.from(ctx)
        val dialogView = inflater.inflate(R.layout.dialog_input, null)

        val editText = dialogView.findViewById<EditText>(R.id.editText)
        val error = dialogView.findViewById<TextView>(R.id.errorText)
        val loadingOverlay = dialogView.findViewById<FrameLayout>(R.id.loadingOverlay)
        val cancelButton = dialogView.findViewById<TextView>(R.id.btnCancel)

        // Maps each method button in the layout to the VERIFYCODE value sent with the code, so a
        // new method needs both a button and an entry here.
        val verifyMap = mapOf(
            R.id.btn_app to VERIFYCODE.totp,
            R.id.btn_authy to VERIFYCODE.authy,
            R.id.btn_email to VERIFYCODE.email,
        )

        // The dialog is not cancellable, so leaving it always goes through the Cancel button or a
        // successful login.
        val dialog = AlertDialog.Builder(ctx)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.show()

        cancelButton.setOnClickListener {
            // With a view model, cancelling toggles its login verify step, which mirrors the
            // toggle made after a successful login. Without one, onCancel runs instead.
            if (model != null) {
                model.toggleLoginVerifyStep()
                dialog.dismiss()
            } else {
                onCancel()
                dialog.dismiss()
            }
        }

        verifyMap.forEach { (id, code) ->
            val button = dialogView.findViewById<Button>(id)
            button.setOnClickListener {
                // Each submit hides the keyboard and clears the previous error before any work
                // starts.
                editText.clearFocus()
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
                error.text = ""

                if (model != null) {
                    // The login runs in the view model's coroutineScope with the entered text and
                    // the tapped button's method. A non-null result calls onSuccess, closes the
                    // dialog and toggles the verify step. A null result only hides the overlay and
                    // leaves the dialog open without a message.
                    model.coroutineScope.launch {
                        try {
                            loadingOverlay.visibility = View.VISIBLE
                            val loginResult = model.handleOnLogin(
                                editText.text.toString(),
                                code
                            )

                            if (loginResult != null) {
                                onSuccess(loginResult)
                                dialog.dismiss()
                                model.toggleLoginVerifyStep()
                            }

                            loadingOverlay.visibility = View.GONE
                        } catch (e: Exception) {
                            // Any exception from the login shows its message in the error view and
                            // removes the overlay, so the user can retry.
                            error.text = e.message.toString()
                            loadingOverlay.visibility = View.GONE
                        }
                    }
                } else {
                    error.text = ""
                    // Without a view model, buttonClick receives the code, the method, the
                    // overlay, the dialog and the error view, and it handles the loading state,
                    // errors and dismissal. When buttonClick is null, a tap only hides the
                    // keyboard.
                    buttonClick?.invoke(editText.text.toString(), code, loadingOverlay, dialog, error)
                }
            }
        }

        // A touch anywhere on the dialog window hides the keyboard and clears focus. Returning
        // false lets the touch continue to its normal handling, and performClick keeps the usual
        // click behaviour expected of touch listeners.
        dialog.window?.decorView?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
                editText.clearFocus()
                v.performClick()
            }
            false
        }
    }
}
