package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.interfaces.TriggerInterface;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Model representing a campaign.
 */
public class Campaign implements Parcelable
{
	/**
	 * Maps the upper-case JSON key ID to campaignId.
	 */
	@SerializedName("ID")
	private int campaignId;
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("mt_campaign_start_date")
	private String startDate;
	
	@SerializedName("mt_campaign_expiration_date")
	private String expirationDate;
	
	/**
	 * Holds numeric ids and is parcelled with writeList and read back with Integer's class loader.
	 */
	@SerializedName("mt_campaign_points")
	private ArrayList<Integer> points;
	
	@SerializedName("mt_proximity")
	private String proximity;
	
	@SerializedName("mt_campaign_nfcs")
	private ArrayList<Integer> nfcIds;
	
	@SerializedName("mt_delivery")
	private String delivery;
	
	@SerializedName("mt_delivery_value")
	private int deliveryValue;
	
	@SerializedName("mt_delivery_unit")
	private String deliveryUnit;
	
	@SerializedName("mt_trigger_point_enter_exit")
	private String triggerPointEnterExit;

	/**
	 * Parsed from JSON as a boolean, but stored in the parcel as the string "true" or "false".
	 */
	@SerializedName("mt_deliver_background")
	private boolean deliverBackground;
	
	@SerializedName("mt_campaign_triggers")
	private ArrayList<TriggerInterface> triggers;
	
	/**
	 * Has no SerializedName, so Gson uses the field name as its key. It is left out of
	 * writeToParcel and the parcel constructor, so a parcelled copy comes back with this null.
	 */
	private ArrayList<TriggerInterface> secondaryTriggers;
	
	@SerializedName("mt_campaign_actions")
	private LinkedList<ActionInterface> actions;
	
	/**
	 * Has no SerializedName, so Gson uses the key priority. Parcelled last.
	 */
	private int priority;
	
	/**
	 * Constructor
	 */
	public Campaign() { }
	
	/**
	 * Constructor
	 * @param parcel
	 */
	Campaign(Parcel parcel)
	{
		// readList fills existing lists, so they must be created first
		points = new ArrayList<Integer>();
		// The lists must exist before readList, as the existing comment notes. secondaryTriggers
		// is not among them.
		nfcIds = new ArrayList<Integer>();
		triggers = new ArrayList<TriggerInterface>();
		actions = new LinkedList<ActionInterface>();
		
		campaignId = parcel.readInt();
		title = parcel.readString();
		startDate = parcel.readString();
		expirationDate = parcel.readString();
		
		parcel.readList(points, Integer.class.getClassLoader());
		
		proximity = parcel.readString();
		
		parcel.readList(nfcIds, Integer.class.getClassLoader());
		
		delivery = parcel.readString();
		deliveryValue = parcel.readInt();
		deliveryUnit = parcel.readString();
		triggerPointEnterExit = parcel.readString();
		// Relies on writeToParcel always writing "true" or "false". Any other string reads back as
		// false.
		deliverBackground = parcel.readString().equals("true");
		
		// The class loaders let readList rebuild the concrete trigger and action types that
		// writeList stored.
		parcel.readList(triggers, TriggerInterface.class.getClassLoader());
		parcel.readList(actions, ActionInterface.class.getClassLoader());
		priority = parcel.readInt();
	}
	
	/**
	 * Returns the campaign ID
	 * @return campaignId
	 * 			the campaign ID
	 */
	public int getCampaignId()
	{
		return campaignId;
	}
	
	/**
	 * Sets the campaign ID
	 * @param campaignId
	 * 			the campaign ID
	 */
	public void setCampaignId(int campaignId)
	{
		this.campaignId = campaignId;
	}
	
	/**
	 * Sets the title
	 * @param title
	 * 			the title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * Sets the points
	 * @param points
	 * 			the points
	 */
	public void setPoints(ArrayList<Integer> points)
	{
		this.points = points;
	}
	
	/**
	 * Sets the actions
	 * @param actions
	 * 			the actions
	 */
	public void setActions(LinkedList<ActionInterface>  actions)
	{
		this.actions = actions;
	}
	
	/**
	 * Sets the background delivery
	 * @param deliverBackground
	 * 			the background delivery
	 */
	public void setDeliverBackground(boolean deliverBackground)
	{
		this.deliverBackground = deliverBackground;
	}
	
	/**
	 * Returns the title
	 * @return title
	 * 			the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Sets the delivery value
	 * @param deliveryValue
	 * 			the delivery value
	 */
	public void setDeliveryValue(int deliveryValue)
	{
		this.deliveryValue = deliveryValue;
	}

	/**
	 * Sets the start date
	 * @param startDate
	 * 			the start date
	 */
	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	/**
	 * Sets the triggers
	 * @param triggers
	 * 			the triggers
	 */
	public void setTriggers(ArrayList<TriggerInterface> triggers)
	{
		this.triggers = triggers;
	}

	/**
	 * Returns the start date
	 * @return startDate
	 * 			the start date
	 */
	public String getStartDate() {
		return startDate;
	}

	/**
	 * Sets the priority
	 * @param priority
	 * 			the priority
	 */
	public void setPriority(int priority) 
	{
		this.priority = priority;
	}

	/**
	 * Sets the expiration date
	 * @param expirationDate
	 * 			the expiration date
	 */
	public void setExpirationDate(String expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	/**
	 * Sets the secondary triggers
	 * @param secondaryTriggers
	 * 			the secondary triggers
	 */
	public void setSecondaryTriggers(ArrayList<TriggerInterface> secondaryTriggers) 
	{
		this.secondaryTriggers = secondaryTriggers;
	}

	/**
	 * Returns the proximity
	 * @return proximity
	 * 			the proximity
	 */
	public String getProximity() {
		return proximity;
	}
	
	/**
	 * Sets the proximity
	 * @param proximity
	 * 			the proximity
	 */
	public void setProximity(String proximity)
	{
		this.proximity = proximity;
	}

	/**
	 * Parse the proximity code
	 * @param text
	 * 			the proximity values
	 * @return the proximity code value
	 */
	public static int parseProximityCode(String text)
	{
		// Maps the server's proximity names to numeric codes. The match is case-sensitive, and
		// unknown text gives 0, so "Near" yields 0 while "near" yields 2. Null text throws.
		int value = 0;
		
		if (text.equals("far")) {
			value = 3;
		} else if (text.equals("near")) {
			value = 2;
		} else if (text.equals("immediate")) {
			value = 1;
		}
		
		return value;
	}
	
	/* Required classes for parcelization */
	
	/**
	 * Defines the content description
	 * @return as int the content description
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * Sets the value of the fields of this class to the given parcel
	 * @param destination
	 * 			the destination parcel
	 * @param flags
	 */
	@Override
	public void writeToParcel(Parcel destination, int flags)
	{
		// Write order must match the Parcel constructor exactly, including writeString for
		// deliverBackground and writeList for the three lists.
		destination.writeInt(campaignId);
		destination.writeString(title);
		destination.writeString(startDate);
		destination.writeString(expirationDate);
		destination.writeList(points);
		destination.writeString(proximity);
		destination.writeList(nfcIds);
		destination.writeString(delivery);
		destination.writeInt(deliveryValue);
		destination.writeString(deliveryUnit);
		destination.writeString(triggerPointEnterExit);
		// Booleans go into the parcel as text here. The Parcel constructor compares against
		// "true".
		destination.writeString(deliverBackground ? "true" : "false");
		destination.writeList(triggers);
		destination.writeList(actions);
		destination.writeInt(priority);
	}
	
	/**
	 * Initializes a new {@link Campaign} object with the provided {@link Parcel} values.
	 */
	public static final Parcelable.Creator<Campaign> CREATOR = new CampaignCreator();
	
	/**
	 * Returns the delivery value
	 * @return deliveryValue
	 * 			the delivery value
	 */
	public int getDeliveryValue()
	{
		return deliveryValue;
	}

	/**
	 * Returns the delivery unit
	 * @return deliveryUnit
	 * 			the delivery unit
	 */
	public String getDeliveryUnit()
	{
		return deliveryUnit;
	}

	/**
	 * Sets the delivery unit
	 * @param deliveryUnit
	 * 			the delivery unit
	 */
	public void setDeliveryUnit(String deliveryUnit) {
		this.deliveryUnit = deliveryUnit;
	}
	
	/**
	 * Sets the triggers point enter/exit
	 * @param triggerPointEnterExit
	 * 			the triggers point enter/exit
	 */
	public void setTriggerPointEnterExit(String triggerPointEnterExit) {
		this.triggerPointEnterExit = triggerPointEnterExit;
	}
	
	/**
	 * Indicates if background delivery is required
	 * @return deliverBackground
	 * 			TRUE if background delivery is required; FALSE, if is not required
	 */
	public boolean isDeliverBackground() {
		return deliverBackground;
	}

	/**
	 * Determines whether the trigger should fire when exiting the region.
	 * @return TRUE if the trigger should fire on exit, false otherwise
	 */
	public boolean isLeaveTrigger()
	{
		// Only the exact value "leave" makes this true; any other value gives false. The field
		// must be set before calling, or this throws.
		return this.triggerPointEnterExit.equals("leave"); 
	}

	/**
	 * Returns the triggers
	 * @return triggers
	 * 			the triggers
	 */
	public ArrayList<TriggerInterface> getTriggers()
	{
		return triggers;
	}

	/**
	 * Returns the secondary triggers
	 * @return secondaryTriggers
	 * 			the secondary triggers
	 */
	public ArrayList<TriggerInterface> getSecondaryTriggers()
	{
		return secondaryTriggers;
	}

	/**
	 * Returns the actions
	 * @return actions
	 * 			the actions
	 */
	public LinkedList<ActionInterface> getActions()
	{
		return actions;
	}

	/**
	 * Returns the priority
	 * @return priority
	 * 			the priority
	 */
	public int getPriority() 
	{
		return priority;
	}
}
