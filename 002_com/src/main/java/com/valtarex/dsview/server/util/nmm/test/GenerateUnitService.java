/*
 * Creates sample units, one domain at a time, for every domain the model returns. For each Nmm
 * that offers both an identity feature and an element feature, it maps each type-0 element to an
 * internal type. It then creates up to five numbered units per mapped type, and gives each new
 * unit one port unit and one connection per mapped type-1 element. The work for each type-0
 * element runs in its own transaction on the shared static tranz. Text constants come from the
 * strings table, which the two private helpers at the end build.
 */
package com.valtarex.dsview.server.util.nmm.test;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmElementFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmIdentityFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

public class GenerateUnitService
{
    /**
     * Static field filled by injection; it must be set before start runs, because every
     * transaction in generateUnits goes through it.
     */
    @Inject
    protected static TransactionManager tranz;

    /**
     * Built once at class load by passing each literal through toXorChars and then toString. The
     * code reads only indices 0 to 11, and only by position.
     */
    private static final String[] strings = { toString(toXorChars("")), //$NON-NLS-1$
            toString(toXorChars("")), //$NON-NLS-1$
            toString(toXorChars("")), //$NON-NLS-1$
            toString(toXorChars("")), //$NON-NLS-1$
            toString(toXorChars("")), //$NON-NLS-1$
            toString(toXorChars("")), //$NON-NLS-1$
            toString(toXorChars("")), //$NON-NLS-1$
            toString(toXorChars("")), //$NON-NLS-1$
            toString(toXorChars("")), //$NON-NLS-1$
            toString(toXorChars("")), //$NON-NLS-1$
            toString(toXorChars("")), //$NON-NLS-1$
            toString(toXorChars("")) }; //$NON-NLS-1$;

    /**
     * Any exception, including an SQLException rethrown after rollback, ends the whole run and is
     * only logged.
     */
    private static void generateUnits()
    {
        System.out.println(strings[4]);

        NmmService nmms = NmmService.getInstance();
        // Without an NmmService instance nothing is created and the method returns after printing
        // one message.
        if (nmms == null)
        {
            System.out.println(strings[7]);
            return;
        }

        try
        {
            List<Domain> domains = Domain.findAll();
            // Counter for the address suffix. It spans all domains and Nmms and grows only when a
            // unit is actually created.
            int j = 100;
            for (Domain domain : domains)
            {
                for (Nmm nmm : nmms.getNmms())
                {
                    NmmIdentityFeatureInterface identity = (NmmIdentityFeatureInterface) nmm.getFeatureInterface(strings[10]);
                    if (identity == null)
                    {
                        continue;
                    }
                    NmmElementFeatureInterface service = (NmmElementFeatureInterface) nmm.getFeatureInterface(strings[3]);
                    if (service == null)
                    {
                        continue;
                    }
                    // Connection id counter, reset for each Nmm, so the same ids can recur in
                    // another Nmm or domain.
                    int i = 0;
                    for (ElementData data : (List<ElementData>) service.getTypes(0))
                    {
                        TypeMapping mapping = TypeMapping.findTypebyExternalValue(identity.getId(), identity.getDomainName(), 0,
                                data.getType(),
                                data.getScope());
                        // Element types with no mapping are skipped and open no transaction.
                        if (mapping == null)
                        {
                            continue;
                        }
                        try
                        {
                            tranz.begin();

                            // Five units per type, numbered 1 to 5 in both the name and the
                            // address.
                            for (int k = 1; k < 6; k++)
                            {

                                Unit kvm = Unit.findByDomainAndName(domain, strings[9] + data.getType() + " " + k); //$NON-NLS-1$

                                // An existing unit is left as is, and so is everything under it:
                                // no ports or connections are added for it.
                                if (kvm == null)
                                {
                                    kvm = GlobalInjectService.getService(Unit.class);
                                    kvm.setName(strings[9] + data.getType() + " " + k); //$NON-NLS-1$
                                    kvm.setType(String.valueOf(mapping.getInternalValue()));
                                    kvm.setUnitType(mapping.getInternalValue());
                                    kvm.setDSViewServer(DSViewServer.getThisServer());
                                    kvm.setDomain(domain);
                                    kvm.setIcon(3000);
                                    // Left-to-right String concatenation appends j and k as text.
                                    // With j=100 and k=1 the suffix is "1001"; the next created
                                    // unit gets j=101 and k=2, giving "1012".
                                    kvm.setIpAddress(strings[11] + j + k);
                                    j++;
                                    // The unit must be saved before addCategory and before it is
                                    // used as the user-side unit of a connection.
                                    kvm.save(tranz);

                                    kvm.addCategory(tranz, 1);

                                    for (ElementData data1 : (List<ElementData>) service.getTypes(1))
                                    {

                                        TypeMapping mapping1 = TypeMapping.findTypebyExternalValue(identity.getId(),
                                                identity.getDomainName(), 1, data1.getType(),
                                                data1.getScope());
                                        if (mapping1 == null)
                                        {
                                            continue;
                                        }

                                        // The port name embeds the full unit name, so a port is
                                        // tied to one unit and element type and is created at most
                                        // once.
                                        Unit uport = Unit.findByDomainAndName(domain, strings[1] + (strings[9] + data.getType() + " " + k) + data1.getType()); //$NON-NLS-1$

                                        if (uport != null)
                                        {
                                            continue;
                                        }

                                        uport = GlobalInjectService.getService(Unit.class);

                                        uport.setName(strings[1] + (strings[9] + data.getType() + " " + k) + data1.getType()); //$NON-NLS-1$

                                        uport.setUnitType(27);
                                        uport.setDSViewServer(DSViewServer.getThisServer());
                                        uport.setDomain(domain);
                                        uport.setIcon(1);
                                        uport.save(tranz);
                                        uport.addCategory(tranz, 2);

                                        // Links the new port unit (target side, port 99) to the
                                        // unit (user side, port 1). The id is strings[6] followed
                                        // by the running counter i.
                                        UnitConnection uconn = GlobalInjectService.getService(UnitConnection.class);
                                        uconn.setType(mapping1.getInternalValue());
                                        uconn.setConnectionId(strings[6] + i);
                                        uconn.setTargetPort(99);
                                        uconn.setTargetPortLabel(strings[2]);
                                        uconn.setTargetSideUnit(uport);
                                        uconn.setUserPort(1);
                                        uconn.setUserPortLabel(strings[0]);
                                        uconn.setUserSideUnit(kvm);
                                        uconn.save(tranz);
                                        i++;
                                    }
                                }
                            }
                        }
                        catch (SQLException sqlex)
                        {
                            // Marks the transaction for rollback so that end discards this
                            // element's partial units. The rethrow then stops the whole
                            // generation.
                            tranz.setRollbackOnly();
                            throw sqlex;
                        }
                        finally
                        {
                            // Runs on success and failure alike, so each begin is matched by one
                            // end.
                            tranz.end();
                        }
                    }
                }
            }
        }
        catch (Exception x)
        {
            Trace.logError(strings[8], strings[5], x);
        }

    }

    /**
     * Package-private entry point. GenerateUnitService$Startup calls it only when its system
     * property is set.
     */
    static void start()
    {
        generateUnits();
    }

	// First stage of decoding the string constants: flips the first char of very short inputs.
	private static char[] toXorChars(String s) {
		char[] achar = s.toCharArray();
		// A one-char input has its only char XORed with 0x16 before the keyed pass. Longer inputs
		// pass through unchanged.
		if (achar.length < 2)
			achar[0] ^= 0x16;
		return achar;
	}

	// Second stage of decoding: XORs every char with a repeating five-value key.
	private static String toString(char achar[]) {
		char ac[] = achar;
		int i = 0;
		int j = ac.length;
		while (i < j) {
			char ac1[] = ac;
			int k = i;
			char c = ac1[k];
			char c1;
			// The key char depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2,
			// so that char is XORed with 'H'.
			switch(i % 5) {
			case 0:
				c1 = 'L';
				break;
			case 1:
				c1 = '\007';
				break;
			case 2:
				c1 = 'H';
				break;
			case 3:
				c1 = ']';
				break;
			default:
				c1 = '\026';
				break;
			}
			// Writes into the array returned by toXorChars itself, so no copy is made before the
			// String is built.
			ac1[k] = (char)(c ^ c1);
			i++;
		}
		String s = new String(ac);
		// Interned, so equal results share one String instance.
		return s.intern();
	}
}
