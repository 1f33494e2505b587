/*
 * Passes the action's custom callback URL and parameter map, together with the action itself, to
 * Talvanix.customCallBackAction; execute never calls finish on its own.
 */
package io.talvanix.library.factory.actionsInferface;

import io.talvanix.library.Talvanix;
import io.talvanix.library.model.Action;

import java.util.HashMap;

/**
 * <p>
 * This action is responsible for handle custom callback URL
 * </p>
 * 
 */
@SuppressWarnings("javadoc")
public class CustomCallbackAction extends BaseAction {

  private String actionUrl;
  private HashMap<String, String> customData;
  
  public CustomCallbackAction(Action model) {
    this.actionUrl = model.getAppCustomCallback();
    this.customData = model.getParams();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void execute()
  {
    super.execute();
    Talvanix.getInstance().customCallBackAction(this, actionUrl, customData);
  }
}
