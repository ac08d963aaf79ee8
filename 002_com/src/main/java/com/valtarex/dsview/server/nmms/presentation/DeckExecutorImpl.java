/*
 * Runs one deck for a request and every later update of it. The executor shows the deck's default
 * card, gives itself to the controller as its data and initializes it, then handles the first
 * request. Each update stores the request's format, arguments and control, copies matching
 * arguments into the card's values, lets the controller execute and populate the card, and then
 * clears the control. The controller can call the default validation and transition while that
 * runs. A transition swaps the card and rebuilds the property maps, keeping any value whose name
 * also appears on the new card.
 */
package com.valtarex.dsview.server.nmms.presentation;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.DeckController;
import com.valtarex.dsview.server.service.nmm.DeckExecutor;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.metadata.DeckCardMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.DeckCardTransition;
import com.valtarex.dsview.server.util.nmm.metadata.DeckMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.DeckTransitionDestination;
import com.valtarex.dsview.server.util.nmm.metadata.FormMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.FormPrompt;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a deck of a plug-in for a unit: holds the card shown now and the values of its form's
 * properties, hands them to the deck's controller and moves to the next card along the card's
 * transitions. A property's type is its prompt's kind; a prompt with a classification holds
 * its options and its value as {options, value}, another prompt its value alone.
 */
public class DeckExecutorImpl extends AbstractMap implements DeckExecutor, ControllerData
{
    /** The argument that names the control used on the card. */
    public static final String CONTROL_ID_ARG = "controlId";

    private final Map unitInfo;
    private final Map targetInfo;
    private final List supportData;
    private final NmmAddOn nmm;
    private final DeckMetaData deckMetaData;
    private final DeckController controller;
    private final boolean urlRequest;
    private String format;
    private Map args;
    private String controlId;
    private DeckCardMetaData card;
    private int errorCount;

    /**
     * All three maps are keyed by property name and are rebuilt together by showCard. Values is a
     * linked map so the map view lists properties in the form's order.
     */
    private final Map types = new HashMap();
    private final Map values = new LinkedHashMap();
    private final Map classifications = new HashMap();

    DeckExecutorImpl(Map unitInfo, Map targetInfo, List supportData, NmmAddOn nmm, DeckMetaData deckMetaData,
                     DeckController controller, String eventType, String format, Map args, boolean urlRequest)
    {
        this.unitInfo = unitInfo;
        this.targetInfo = targetInfo;
        this.supportData = supportData;
        this.nmm = nmm;
        this.deckMetaData = deckMetaData;
        this.controller = controller;
        this.urlRequest = urlRequest;
        // The event type acts as the control for the first update, unless that update's arguments
        // name a control themselves.
        this.controlId = eventType;
        // The card is shown before the controller receives its data, so initialize already sees
        // the default card and its values.
        showCard(deckMetaData.getDefaultCard());
        controller.setControllerData(this);
        controller.initialize();
        update(format, args);
    }

    /** Takes the values and the control of a request on the card, lets the controller act and fill the card. */
    void update(String format, Map args)
    {
        this.format = format;
        // A null argument map becomes an empty one, so getArgs gives null only before the first
        // update has run.
        this.args = args == null ? Collections.EMPTY_MAP : args;
        Object control = this.args.get(CONTROL_ID_ARG);
        if (control != null)
        {
            controlId = control.toString();
        }
        for (Iterator i = this.args.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            // Only properties that the current card declares take a value; other arguments stay in
            // args but change nothing.
            if (values.containsKey(entry.getKey()))
            {
                setValue(entry.getKey(), entry.getValue());
            }
        }
        // The count is reset before execute, so it covers only the validations run for this
        // request; each call to performDefaultCardValidation adds to it.
        errorCount = 0;
        controller.execute();
        controller.populateCard();
        // The control is visible only during execute and populateCard. After that,
        // performDefaultCardTransition does nothing until the next update.
        controlId = null;
    }

    private void setValue(Object name, Object value)
    {
        if (value instanceof String[])
        {
            String[] array = (String[]) value;
            // A parameter with one value becomes that string and one with several becomes a list:
            // {"5"} gives "5", while {"a","b"} gives ["a","b"].
            value = array.length == 1 ? array[0] : Arrays.asList(array);
        }
        Object held = values.get(name);
        // For a classified prompt only slot 1, the value, is replaced, so the options map in slot
        // 0 is kept.
        if (held instanceof Object[])
        {
            ((Object[]) held)[1] = value;
        }
        else
        {
            values.put(name, value);
        }
    }

    private void showCard(DeckCardMetaData next)
    {
        card = next;
        // The old values are copied before the maps are cleared. That copy is how a property of
        // the same name carries its value onto the next card.
        Map old = new HashMap(values);
        types.clear();
        values.clear();
        classifications.clear();
        FormMetaData form = card == null ? null : card.getFormMetaData();
        if (form == null)
        {
            return;
        }
        for (Iterator i = form.getPropertyNames().iterator(); i.hasNext();)
        {
            String name = (String) i.next();
            Object item = form.getDescendant(name);
            // Form items that aren't prompts get no type or value, so they never appear in the map
            // view.
            if (!(item instanceof FormPrompt))
            {
                continue;
            }
            FormPrompt prompt = (FormPrompt) item;
            types.put(name, prompt.getKind());
            Object value = old.containsKey(name) ? old.get(name) : prompt.getValue();
            if (value instanceof Object[])
            {
                // An {options, value} pair from the old card gives up only its value; its options
                // aren't carried over.
                value = ((Object[]) value)[1];
            }
            if (prompt.getClassification() != null)
            {
                classifications.put(name, prompt.getClassification());
                // Options start as an empty map each time a card is shown.
                values.put(name, new Object[] {new LinkedHashMap(), value});
            }
            else
            {
                values.put(name, value);
            }
        }
    }

    /**
     * These accessors return the live maps themselves, so DeckEntrySet and the rest of the package
     * read and change the executor's state through them.
     */
    static Map propertyTypes(DeckExecutorImpl executor)
    {
        return executor.types;
    }

    static Map propertyValues(DeckExecutorImpl executor)
    {
        return executor.values;
    }

    static Map promptClassifications(DeckExecutorImpl executor)
    {
        return executor.classifications;
    }

    /** @return the form of the current card, for the controller */
    public DeckFormData getFormData()
    {
        // The wrapper blocks changes, but it is a view: after a card change it lists the new
        // card's property names.
        return new DeckFormData(this, Collections.unmodifiableSet(values.keySet()), null);
    }

    @Override
    public Set entrySet()
    {
        // A new view is made on each call. AbstractMap's get, containsKey and size work through
        // it, so a lookup by name walks the properties.
        return new DeckEntrySet(this);
    }

    @Override
    public DeckMetaData getDeckMetaData()
    {
        return deckMetaData;
    }

    @Override
    public DeckCardMetaData getCardMetaData()
    {
        return card;
    }

    public Map getUnitInfo()
    {
        return unitInfo;
    }

    public Map getTargetInfo()
    {
        return targetInfo;
    }

    public List getSupportData()
    {
        return supportData;
    }

    public NmmAddOn getNmm()
    {
        return nmm;
    }

    public String getFormat()
    {
        return format;
    }

    public Map getArgs()
    {
        return args;
    }

    public boolean isUrlRequest()
    {
        return urlRequest;
    }

    @Override
    public String getControlId()
    {
        return controlId;
    }

    @Override
    public int getErrorCount()
    {
        return errorCount;
    }

    /** Counts the numeric values of the card that lie outside their prompt's min and max. */
    @Override
    public void performDefaultCardValidation()
    {
        FormMetaData form = card == null ? null : card.getFormMetaData();
        if (form == null)
        {
            return;
        }
        for (Iterator i = values.keySet().iterator(); i.hasNext();)
        {
            String name = (String) i.next();
            // The cast holds because showCard puts into values only the names whose form item is a
            // FormPrompt.
            FormPrompt prompt = (FormPrompt) form.getDescendant(name);
            Object value = values.get(name);
            if (value instanceof Object[])
            {
                value = ((Object[]) value)[1];
            }
            // Only string values are checked; lists and other values never count as errors.
            if (value instanceof String && !inRange((String) value, prompt.getMin(), prompt.getMax()))
            {
                errorCount++;
            }
        }
    }

    private static boolean inRange(String value, String min, String max)
    {
        try
        {
            // For example, "12" with min "0" and max "10" fails the max test and is counted. A
            // null bound isn't tested, and a value or bound that doesn't parse counts as in range.
            double v = Double.parseDouble(value);
            return (min == null || v >= Double.parseDouble(min)) && (max == null || v <= Double.parseDouble(max));
        }
        catch (NumberFormatException e)
        {
            return true;
        }
    }

    /** Moves to the first card the used control's transition leads to. */
    @Override
    public void performDefaultCardTransition()
    {
        // Without a card, or without a control in the current update, there is no transition to
        // take.
        DeckCardTransition transition = card == null || controlId == null ? null : card.getChildTransition(controlId);
        if (transition == null)
        {
            return;
        }
        for (Iterator i = transition.getChildren().iterator(); i.hasNext();)
        {
            DeckTransitionDestination destination = (DeckTransitionDestination) i.next();
            // Destinations whose card the deck doesn't know are skipped; if none is known, the
            // current card stays.
            DeckCardMetaData next = deckMetaData.getChildCard(destination.getCardId());
            if (next != null)
            {
                showCard(next);
                return;
            }
        }
    }
}
