/*
 * Wraps the Play in-app review API. requestReview asks for a ReviewInfo, launches the review flow
 * on the activity behind the context, and runs the given callback only when that flow completes
 * successfully. A failed request is reported to the error handler, and the callback does not run.
 */
package com.garvirio.gamecommon.baseGame.managers

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.Task
import app.countries.EnumRegistry
import errorreport.ErrorHandler
import com.google.android.play.core.review.ReviewManager as ReviewManagerApi

class ReviewManager(
        private val context: Context,
        private val iErrorHandler: ErrorHandler
) {

    private val reviewManager: ReviewManagerApi = ReviewManagerFactory.create(context)
    private var reviewInfo: ReviewInfo? = null

    fun requestReview(onTaskSuccess: () -> Unit) {
        reviewManager.requestReviewFlow().addOnCompleteListener {
            onReviewInfoReceived(onTaskSuccess, it)
        }
    }

    private fun onReviewInfoReceived(onTaskSuccess: () -> Unit, task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            reviewInfo = task.result
            // The context must be a ContextWrapper whose base context is an Activity; otherwise
            // the casts throw ClassCastException.
            reviewManager.launchReviewFlow((context as ContextWrapper).baseContext as Activity, task.result)
                    .addOnCompleteListener {
                        onReviewFlowFinished(onTaskSuccess, it)
                    }
            return
        }
        iErrorHandler.reportErrorMessage(
                EnumRegistry.ErrorCode.ANDROID_APP_RATE_MANAGER_REVIEW_EXCEPTION,
                task.exception?.message?: "startReview() requestReviewFlow() result error")
    }

    private fun onReviewFlowFinished(onTaskSuccess: () -> Unit, result: Task<Void>) {
        // With the Play review API, success means only that the flow finished, not that the user
        // left a review.
        if (result.isSuccessful) {
            onTaskSuccess.invoke()
        }
    }
}
