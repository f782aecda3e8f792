/*
 * Base screen for entering a six-character verification code, one character per field, and passing
 * it to a presenter through VerificationContract. Text watchers on the six fields move focus
 * forward when a character is typed, backward when a field is emptied, and spread longer input
 * such as a pasted code across the fields. The email address comes from the launching intent's
 * EMAIL extra and is shown in the description text and a snackbar. Subclasses supply initPresenter
 * and the resend action; initPresenter and subscribe run in both onCreate and onResume, and
 * onPause unsubscribes.
 */
package com.zenvatia.printicularandroid.screen.verification.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityVerifyBinding
import com.zenvatia.printicularandroid.screen.DynamicLinkActivity
import com.zenvatia.printicularandroid.screen.verification.VerificationContract
import kotlinx.coroutines.launch

abstract class VerificationActivity : DynamicLinkActivity(), VerificationContract.View, BaseCoroutine, AlwaysReadyActivity {

	companion object {
		const val EMAIL = "email_address"
	}

	private lateinit var binding: ActivityVerifyBinding
	private lateinit var toolbar: Toolbar
	private lateinit var textViewDescription: TextView
	private lateinit var editTextCode1: EditText
	private lateinit var editTextCode2: EditText
	private lateinit var editTextCode3: EditText
	private lateinit var editTextCode4: EditText
	private lateinit var editTextCode5: EditText
	private lateinit var editTextCode6: EditText
	private lateinit var buttonNext: Button
	private lateinit var textViewResend: TextView

	/**
	 * Turned off while a pasted code is written into the fields, so those setText calls do not
	 * re-enter handleOnTextChange and move focus.
	 */
	private var enableTextWatcher = true

	protected lateinit var presenter: VerificationContract.Presenter

	override fun getAnalyticsName(): String {
		return "VerificationActivity"
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = ActivityVerifyBinding.inflate(layoutInflater)
		setContentView(binding.root)

		initView()
		initPresenter()
		presenter.subscribe(this)
	}

	override fun onResume() {
		super.onResume()
		// Subscribing again here pairs with the unsubscribe in onPause, so the presenter is
		// attached whenever the screen is back in the foreground.
		initPresenter()
		presenter.subscribe(this)
		// With no email extra, the description keeps its layout text and no snackbar appears.
		val emailAddress = getEmailAddress() ?: return

		val descriptionWithEmail = String.format(getString(R.string.verification_body), emailAddress)
		textViewDescription.text = descriptionWithEmail
		showEmailSnackBar(emailAddress)
	}

	override fun onPause() {
		super.onPause()
		presenter.unsubscribe()
	}

	private fun initView() {
		toolbar = binding.layoutToolbar.toolbar

		textViewDescription = binding.textViewBody
		editTextCode1 = binding.editTextCode1
		editTextCode2 = binding.editTextCode2
		editTextCode3 = binding.editTextCode3
		editTextCode4 = binding.editTextCode4
		editTextCode5 = binding.editTextCode5
		editTextCode6 = binding.editTextCode6

		assignTextWatcher(editTextCode1)
		assignTextWatcher(editTextCode2)
		assignTextWatcher(editTextCode3)
		assignTextWatcher(editTextCode4)
		assignTextWatcher(editTextCode5)
		assignTextWatcher(editTextCode6)

		buttonNext = binding.buttonNext
		buttonNext.setOnClickListener {
			onNextClicked()
		}

		textViewResend = binding.textViewResend
		textViewResend.setOnClickListener {
			onResendClicked()
		}

		setSupportActionBar(toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
	}

	override fun onNextClicked() {
		hideKeyboard()

		launch {
			// The code is the six fields joined in order, so fields holding 1 to 6 give "123456";
			// any empty field makes the string shorter.
			val code = "${editTextCode1.text}${editTextCode2.text}${editTextCode3.text}" +
				"${editTextCode4.text}${editTextCode5.text}${editTextCode6.text}"

			presenter.sendVerifyCode(code, getEmailAddress() ?: "")
		}
	}

	override fun onResendSuccess() {
		// Without an email extra, no snackbar is shown.
		showEmailSnackBar(getEmailAddress() ?: return)
	}

	abstract override fun onResendClicked()

	protected fun getEmailAddress(): String? {
		val intent = intent ?: return null
		return intent.getStringExtra(EMAIL)
	}

	abstract fun initPresenter()

	private fun assignTextWatcher(editText: EditText) {
		editText.addTextChangedListener(object : TextWatcher {
			// Each field's watcher keeps its own copy of the text from before the change, which
			// the multi-character case compares against.
			var previousText = ""
			override fun beforeTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
				previousText = text.toString()
			}

			override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
				if (!enableTextWatcher) {
					return
				}
				handleOnTextChange(text.toString(), previousText, editText)
			}

			override fun afterTextChanged(editable: Editable?) {
			}

		})

		// Delete always clears the whole field and consumes the key; the blank text that results
		// makes the watcher move focus to the previous field.
		editText.setOnKeyListener { _: View?, keyCode: Int, _: KeyEvent? ->
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				editText.setText("")
				true
			} else {
				false
			}
		}
	}

	/**
	 * Blank text moves focus back, a single character moves it forward, and longer text is treated
	 * as either one new character or a pasted code.
	 */
	private fun handleOnTextChange(entered: String, previousText: String, startingView: EditText) {
		when {
			entered.isBlank() -> {
				val previousEditText = getPreviousEditText(startingView)
				// At the first field there is no previous one, so the keyboard is hidden and focus
				// goes to the Next button.
				launch { previousEditText?.requestFocus() }
				if (previousEditText == null) {
					hideKeyboard()
					buttonNext.requestFocus()
				}
			}
			entered.length == 1 -> {
				val nextEditText = getNextEditText(startingView)
				// Puts the cursor after any character already in the next field.
				nextEditText?.setSelection(nextEditText.text.toString().length)
				if (nextEditText == null) {
					hideKeyboard()
					buttonNext.requestFocus()
				} else {
					nextEditText.requestFocus()
				}
			}
			else -> {
				// More than one character arrived: a digit typed into a filled box or a pasted code
				val startsWithPrevious: Boolean = entered.substring(0, previousText.length) == previousText
				val endsWithPrevious: Boolean = entered.takeLast(previousText.length) == previousText

				// Keeps only the new part: previous "3" and entered "37" give "7" by the first
				// branch, and entered "73" gives "7" by the second.
				val toBeHandled: String = when {
					startsWithPrevious -> {
						entered.replaceFirst(previousText, "")
					}
					endsWithPrevious -> {
						entered.substring(0, entered.length - previousText.length)
					}
					else -> {
						entered
					}
				}

				// Two characters mean one character typed into a filled field, so the field keeps
				// just the new one and focus moves on.
				if (entered.length == 2) {
					startingView.setText(toBeHandled)
					getNextEditText(startingView)?.requestFocus()
				} else {
					// Longer input is a paste: every field is cleared, then the characters fill
					// the fields from the first, one per field. With "1234567", the 6 fills the
					// last field, no next field exists, and the loop breaks, so the 7 is dropped.
					enableTextWatcher = false

					editTextCode1.setText("")
					editTextCode2.setText("")
					editTextCode3.setText("")
					editTextCode4.setText("")
					editTextCode5.setText("")
					editTextCode6.setText("")
					var nextEditText: EditText? = editTextCode1
					for (character in toBeHandled) {
						nextEditText!!.setText(character.toString())
						nextEditText = getNextEditText(nextEditText!!)
						if (nextEditText == null) {
							hideKeyboard()
							buttonNext.requestFocus()
							break
						}
					}
					enableTextWatcher = true
					return@handleOnTextChange
				}
			}
		}
	}

	/**
	 * Fixed order from the first field to the sixth; null after the last field or for any other
	 * view.
	 */
	private fun getNextEditText(startingView: EditText): EditText? {
		return when (startingView) {
			editTextCode1 -> editTextCode2
			editTextCode2 -> editTextCode3
			editTextCode3 -> editTextCode4
			editTextCode4 -> editTextCode5
			editTextCode5 -> editTextCode6
			else -> null
		}
	}

	/**
	 * Reverse of getNextEditText; null for the first field.
	 */
	private fun getPreviousEditText(startingView: EditText): EditText? {
		return when (startingView) {
			editTextCode2 -> editTextCode1
			editTextCode3 -> editTextCode2
			editTextCode4 -> editTextCode3
			editTextCode5 -> editTextCode4
			editTextCode6 -> editTextCode5
			else -> null
		}
	}
}
