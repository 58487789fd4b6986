/*
 * Shows a VAST companion driven by a CompanionViewModel's state flow. The model is started on the
 * main dispatcher when the composable enters composition, and its teardown is tied to leaving
 * composition. Static content reports every press to onPress in converted pixel coordinates, then
 * calls onClick or, when there is none, onTap. Ready content reports presses only, and a null
 * state draws nothing.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.moloco.sdk.internal.scheduling.dispatchersProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.theme.AppTheme
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.utils.PixelConverter
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.CompanionState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.touch.detectTouchGestures
import kotlinx.coroutines.withContext

@Composable
internal fun renderCompanion(
    viewModel: CompanionViewModel,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // The Unit key makes this run once per entry into composition rather than on every
    // recomposition.
    LaunchedEffect(Unit) {
        withContext(dispatchersProvider().main) {
            viewModel.onStart()
        }
    }

    DisposableEffect(Unit) {
        // Cleanup on disposal is handed to CompanionDisposableEffectResult for this same view
        // model.
        CompanionDisposableEffectResult(viewModel)
    }

    val state = currentCompanionState(viewModel.companionState.collectAsState())

    when (state) {
        is CompanionState.StaticState -> {
            renderStaticCompanionContent(
                state,
                modifier = modifier.pointerInput(Unit) {
                    // Each detected touch is converted by PixelConverter first, and onPress always
                    // runs before the click or tap branch.
                    detectTouchGestures { offset, _ ->
                        val pixelPoint = PixelConverter.convert(offset)
                        viewModel.onPress(pixelPoint)
                        // Without a click callback the view model handles the tap itself.
                        if (onClick != null) {
                            onClick()
                        } else {
                            viewModel.onTap(pixelPoint)
                        }
                    }
                },
            )
        }

        is CompanionState.ReadyState -> {
            renderReady(
                state,
                modifier = modifier.pointerInput(Unit) {
                    // Unlike static content, this path never calls onClick or onTap.
                    detectTouchGestures { offset, _ ->
                        viewModel.onPress(PixelConverter.convert(offset))
                    }
                },
            )
        }

        // No state has been emitted yet, so nothing is drawn.
        null -> {}

        else -> {}
    }
}

@Composable
private fun renderStaticCompanionContent(
    state: CompanionState.StaticState,
    modifier: Modifier = Modifier,
) {
    Box(modifier, contentAlignment = Alignment.Center) {
        StaticCompanion(state)
    }
}

/**
 * Draws companionPreviewContent inside AppTheme.
 */
@Composable
private fun CompanionPreview() {
    AppTheme {
        companionPreviewContent()
    }
}

/**
 * Reading value during composition subscribes the caller, so each new companionState emission
 * triggers recomposition.
 */
private fun currentCompanionState(value: State<CompanionState?>): CompanionState? = value.value
