package smart.survey.gaja.app;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * From this module Glide's annotation processor generates GlideApp.
 */
@GlideModule
public final class SurveyGlideModule extends AppGlideModule {
}
