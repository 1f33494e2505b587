/*
 * Maps trigger and action names to the factory objects that build them. Registration runs
 * backwards: each concrete factory's constructor calls registerTriggerFactory or
 * registerActionFactory with its own fixed name. So creating a factory with `new` is what puts it
 * into a map. The registry's constructor must therefore create both maps before it calls the two
 * register methods. Callers then look up a factory by name in the maps returned by the getters.
 */
package io.talvanix.library.factory;

import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.abstractFactory.TriggerFactory;
import io.talvanix.library.factory.actionsFactory.AppCustomCallbackActionFactory;
import io.talvanix.library.factory.actionsFactory.DeliverCouponActionFactory;
import io.talvanix.library.factory.actionsFactory.DownloadVCardActionFactory;
import io.talvanix.library.factory.actionsFactory.LaunchAppActionFactory;
import io.talvanix.library.factory.actionsFactory.PlayVideoActionFactory;
import io.talvanix.library.factory.actionsFactory.PlaySoundActionFactory;
import io.talvanix.library.factory.actionsFactory.ShowImageActionFactory;
import io.talvanix.library.factory.actionsFactory.ShowMessageActionFactory;
import io.talvanix.library.factory.actionsFactory.ShowProductActionFactory;
import io.talvanix.library.factory.actionsFactory.SocialFollowActionFactory;
import io.talvanix.library.factory.actionsFactory.SocialPostImageActionFactory;
import io.talvanix.library.factory.actionsFactory.SocialPostMessageActionFactory;
import io.talvanix.library.factory.actionsFactory.SocialVisitActionFactory;
import io.talvanix.library.factory.actionsFactory.SurveyActionFactory;
import io.talvanix.library.factory.actionsFactory.VibrateActionFactory;
import io.talvanix.library.factory.actionsFactory.VisitUrlActionFactory;
import io.talvanix.library.factory.triggersFactory.NotVisitedTriggerFactory;
import io.talvanix.library.factory.triggersFactory.SocialFollowTriggerFactory;
import io.talvanix.library.factory.triggersFactory.TimeRangeTriggerFactory;

import java.util.HashMap;

public class FactoryRegistry {
    private HashMap<String, TriggerFactory> triggerFactories;
    private HashMap<String, ActionFactory> actionFactories;

    public FactoryRegistry() {

        triggerFactories = new HashMap<String, TriggerFactory>();
        actionFactories = new HashMap<String, ActionFactory>();

        registerTriggerFactories();
        registerActionFactories();
    }

    private void registerTriggerFactories() {
        // The new instance is not kept in a local variable; the map entry is the only reference
        // this class holds.
        new SocialFollowTriggerFactory(this);
        new NotVisitedTriggerFactory(this);
        new TimeRangeTriggerFactory(this);
    }

    private void registerActionFactories() {
        // Sixteen action factories are registered. HashMap.put replaces an existing entry, so if
        // two factories ever shared a name, the one built later would win.
        new AppCustomCallbackActionFactory(this);
        new DeliverCouponActionFactory(this);
        new DownloadVCardActionFactory(this);
        new SocialFollowActionFactory(this);
        new LaunchAppActionFactory(this);
        new SocialPostImageActionFactory(this);
        new SocialPostMessageActionFactory(this);
        new PlaySoundActionFactory(this);
        new ShowImageActionFactory(this);
        new ShowMessageActionFactory(this);
        new ShowProductActionFactory(this);
        new SurveyActionFactory(this);
        new PlayVideoActionFactory(this);
        new VibrateActionFactory(this);
        new SocialVisitActionFactory(this);
        new VisitUrlActionFactory(this);
    }

    public HashMap<String, TriggerFactory> getTriggerFactories() {
        // Rebuilds the map by calling the same register methods that run in the constructor.
        if (triggerFactories == null){
            triggerFactories = new HashMap<String, TriggerFactory>();
            registerTriggerFactories();
        }
        return triggerFactories;
    }

    public void registerActionFactory(String actionName, ActionFactory actionFactory){
        // Replaces any factory already stored under actionName; the earlier one is simply dropped.
        actionFactories.put(actionName, actionFactory);
    }

    public void registerTriggerFactory(String triggerName, TriggerFactory triggerFactory){
        triggerFactories.put(triggerName, triggerFactory);
    }

    public HashMap<String, ActionFactory> getActionFactories() {
        if (actionFactories == null){
            actionFactories = new HashMap<String, ActionFactory>();
            registerActionFactories();
        }
        // Returns the live map rather than a copy, so a caller that adds or removes entries
        // changes the registry itself.
        return actionFactories;
    }


}
