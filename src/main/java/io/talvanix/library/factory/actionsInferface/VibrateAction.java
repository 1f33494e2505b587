package io.talvanix.library.factory.actionsInferface;

import android.content.Context;
import android.os.Vibrator;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.model.Action;

/**
 * <p>
 * VibrateAction holds information and behaviour for a phone vibration action.
 * </p>
 * 
 */
public class VibrateAction extends BaseAction
{
  /**
   * The model is ignored, so every vibration uses the default duration.
   */
  private int vibrationDuration = Constants.DEFAULT_VIBRATION_LONG;

  /**
   * Empty constructor
   * @param model 
   */
  public VibrateAction(Action model) {
  }

  /**
   * see {@link BaseAction#execute()}
   */
  @Override
  public void execute()
  {
    super.execute();
    Vibrator vibrator = (Vibrator) Talvanix.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
    vibrator.vibrate(vibrationDuration);
    // vibrate does not block, so finish runs while the device is still vibrating.
    finish();
  }
}
