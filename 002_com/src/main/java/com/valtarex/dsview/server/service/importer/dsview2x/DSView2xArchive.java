/*
 * Reads a whole DSView 2.x export ZIP into memory in the constructor, then turns that content into
 * the generic import model on request. Entries are read in a fixed order because each one resolves
 * references into an earlier one: node types before nodes, nodes before the users' node lists,
 * users before LDAP users. A missing entry gives an empty collection or a default parameters,
 * computer or token object, never an error. The importer from getImporter builds its model through
 * asImportElement. The import steps here and in ImportHelper all run through that one importer.
 */
package com.valtarex.dsview.server.service.importer.dsview2x;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.service.importer.generic.GenericImporter;
import com.valtarex.dsview.server.service.importer.generic.ImportConfigException;
import com.valtarex.dsview.server.service.importer.generic.ImportFactory;
import com.valtarex.dsview.server.service.importer.generic.ImportValidationException;
import com.valtarex.dsview.server.service.importer.generic.model.AuthenticationServerElement;
import com.valtarex.dsview.server.service.importer.generic.model.ImportElement;
import com.valtarex.dsview.server.service.importer.generic.model.UnitConnectionElement;
import com.valtarex.dsview.server.service.importer.generic.model.UnitElement;
import com.valtarex.dsview.server.service.importer.generic.model.UnitGroupElement;
import com.valtarex.dsview.server.service.importer.generic.model.UserElement;
import com.valtarex.dsview.server.service.importer.generic.model.UserGroupElement;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A DSView 2.x export archive as read: a ZIP file whose entries hold the node types, the node tree (appliances,
 * ports and groups), the users with the nodes they may reach, the LDAP services and their users, the NT domains,
 * the server's parameters, computer and token. Record entries are text: "key=value" lines, records separated by
 * a blank line. The archive is imported as an import file would be: it is turned into the import model
 * (ImportElement), which GenericImporter writes step by step.
 */
public class DSView2xArchive
{
    /** Plain entry names: the archive's own are hidden at its callers. */
    static final String NODE_TYPES_ENTRY = "nodetypes.txt";
    static final String NODES_ENTRY = "nodes.txt";
    static final String USERS_ENTRY = "users.txt";
    static final String LDAP_SERVICES_ENTRY = "ldapservices.txt";
    static final String LDAP_USERS_ENTRY = "ldapusers.txt";
    static final String NT_DOMAINS_ENTRY = "ntdomains.txt";
    static final String PARAMETERS_ENTRY = "parameters.ini";
    static final String COMPUTER_ENTRY = "computer.txt";
    static final String TOKEN_ENTRY = "token.txt";

    /** Plain names of the record keys the reader joins records by. */
    static final String USER_NAME_KEY = "name";
    static final String ADMIN_NODES_KEY = "adminNodes";
    static final String USER_NODES_KEY = "userNodes";
    static final String LDAP_SERVICE_KEY = "service";
    static final String LDAP_ID_KEY = "id";

    /** Plain names: the kinds and types the import model is given are hidden at ImportAdapter. */
    static final String APPLIANCE_KIND = "appliance";
    static final String TARGET_DEVICE_KIND = "targetDevice";
    static final String LDAP_TYPE = "LDAP";
    /** The LDAP port, for a service that names none. */
    static final String LDAP_PORT = "389";
    /** Plain name of the node property that holds the appliance port a target device hangs on. */
    static final String PORT_PROPERTY = "port";

    /** Plain separator of the names in a unit group path. */
    static final String NAME_SEPARATOR = "/";

    private final Properties options;
    /**
     * Node types are keyed by their first CSV field, nodes by id and users by name. LinkedHashMap
     * keeps archive order for iteration and for the import model.
     */
    private final Map nodeTypes = new LinkedHashMap();
    private final Map nodes = new LinkedHashMap();
    private final Map users = new LinkedHashMap();
    private final List ldapServices = new ArrayList();
    private final List ntDomains = new ArrayList();
    /**
     * Set once by the constructor and never null afterwards.
     */
    private DSView2xParameters parameters;
    private DSView2xComputer computer;
    private final DSView2xToken token = new DSView2xToken();
    private GenericImporter importer;

    /** Reads the archive; the options are those the import was started with. */
    public DSView2xArchive(File archive, Properties options) throws Exception
    {
        // Null options become empty ones, so getOptions never returns null.
        this.options = options == null ? new Properties() : options;
        ZipFile zip = new ZipFile(archive);
        try
        {
            for (Iterator i = readLines(zip, NODE_TYPES_ENTRY).iterator(); i.hasNext();)
            {
                // Limit -1 keeps trailing empty fields, so "a" followed by eight commas still
                // counts 9 fields. Lines with fewer fields, blank lines included, are skipped, and
                // a repeated type id replaces the earlier type.
                String[] fields = ((String) i.next()).split(",", -1);
                if (fields.length >= 9)
                {
                    nodeTypes.put(fields[0], new DSView2xNodeType(fields));
                }
            }
            // The order matters: readNodes looks types up in nodeTypes, readUsers resolves node
            // ids in nodes, and readLdapServices links LDAP users to users by name.
            readNodes(readRecords(zip, NODES_ENTRY));
            readUsers(readRecords(zip, USERS_ENTRY));
            readLdapServices(readRecords(zip, LDAP_SERVICES_ENTRY), readRecords(zip, LDAP_USERS_ENTRY));
            for (Iterator i = readRecords(zip, NT_DOMAINS_ENTRY).iterator(); i.hasNext();)
            {
                Properties record = (Properties) i.next();
                DSView2xNtDomain domain = new DSView2xNtDomain();
                for (Iterator k = record.stringPropertyNames().iterator(); k.hasNext();)
                {
                    String key = (String) k.next();
                    domain.setProperty(key, record.getProperty(key));
                }
                ntDomains.add(domain);
            }
            InputStream in = open(zip, PARAMETERS_ENTRY);
            // A missing entry gives default-constructed parameters and computer, so their getters
            // never return null.
            parameters = in == null ? new DSView2xParameters() : new DSView2xParameters(in);
            in = open(zip, COMPUTER_ENTRY);
            computer = in == null ? new DSView2xComputer() : new DSView2xComputer(in);
            List tokens = readRecords(zip, TOKEN_ENTRY);
            // Only the first token record is used; a missing or empty entry leaves the token
            // without properties.
            Properties record = tokens.isEmpty() ? new Properties() : (Properties) tokens.get(0);
            for (Iterator k = record.stringPropertyNames().iterator(); k.hasNext();)
            {
                String key = (String) k.next();
                token.setProperty(key, record.getProperty(key));
            }
        }
        finally
        {
            // The ZIP is closed even when reading fails; on success everything needed is already
            // in memory.
            zip.close();
        }
    }

    private void readNodes(List records)
    {
        for (Iterator i = records.iterator(); i.hasNext();)
        {
            DSView2xNode node = new DSView2xNode((Properties) i.next());
            node.setNodeType((DSView2xNodeType) nodeTypes.get(node.getProperty(DSView2xNode.TYPE_PROPERTY)));
            // A node whose type id is unknown gets a null type, so later it counts as neither
            // appliance nor group. A repeated id replaces the earlier node.
            nodes.put(node.getProperty(DSView2xNode.ID_PROPERTY), node);
        }
        // Parents are linked in a second pass, so a parent listed after its child is still found.
        // A node naming itself as parent is left unlinked, which would otherwise make a one-node
        // cycle.
        for (Iterator i = nodes.values().iterator(); i.hasNext();)
        {
            DSView2xNode node = (DSView2xNode) i.next();
            DSView2xNode parent = (DSView2xNode) nodes.get(node.getProperty(DSView2xNode.PARENT_PROPERTY));
            if (parent != null && parent != node)
            {
                node.setParent(parent);
            }
        }
    }

    private void readUsers(List records)
    {
        for (Iterator i = records.iterator(); i.hasNext();)
        {
            Properties record = (Properties) i.next();
            String name = record.getProperty(USER_NAME_KEY);
            // Records without a name are dropped, and a repeated name replaces the earlier user.
            if (name == null)
            {
                continue;
            }
            DSView2xUser user = new DSView2xUser(name);
            addPermissions(user, record.getProperty(ADMIN_NODES_KEY), true);
            addPermissions(user, record.getProperty(USER_NODES_KEY), false);
            users.put(name, user);
        }
    }

    private void addPermissions(DSView2xUser user, String nodeIds, boolean isAdmin)
    {
        if (nodeIds == null)
        {
            return;
        }
        // Node lists are comma-separated ids with blanks trimmed: "3, 7,x" grants nodes 3 and 7 if
        // they exist, and an id with no node, like x, is ignored.
        String[] ids = nodeIds.split(",");
        for (int i = 0; i < ids.length; i++)
        {
            DSView2xNode node = (DSView2xNode) nodes.get(ids[i].trim());
            if (node != null)
            {
                user.addPermission(node, isAdmin);
            }
        }
    }

    private void readLdapServices(List serviceRecords, List userRecords)
    {
        Map byId = new LinkedHashMap();
        for (Iterator i = serviceRecords.iterator(); i.hasNext();)
        {
            Properties record = (Properties) i.next();
            DSView2xLdapService service = new DSView2xLdapService();
            for (Iterator k = record.stringPropertyNames().iterator(); k.hasNext();)
            {
                String key = (String) k.next();
                service.setProperty(key, record.getProperty(key));
            }
            // Services are indexed by their id for the LDAP user pass. A service without an id is
            // indexed under null, and a repeated id leaves only the later service reachable here,
            // though both stay in ldapServices.
            byId.put(record.getProperty(LDAP_ID_KEY), service);
            ldapServices.add(service);
        }
        for (Iterator i = userRecords.iterator(); i.hasNext();)
        {
            Properties record = (Properties) i.next();
            DSView2xLdapService service = (DSView2xLdapService) byId.get(record.getProperty(LDAP_SERVICE_KEY));
            // LDAP users whose service id matches no service are dropped.
            if (service == null)
            {
                continue;
            }
            DSView2xLdapUser ldapUser = new DSView2xLdapUser();
            for (Iterator k = record.stringPropertyNames().iterator(); k.hasNext();)
            {
                String key = (String) k.next();
                ldapUser.setProperty(key, record.getProperty(key));
            }
            // The link to the 2.x user uses the same name key. It is null when no user has that
            // name, and asImportElement then skips it.
            ldapUser.set2xUser((DSView2xUser) users.get(record.getProperty(USER_NAME_KEY)));
            service.addUser(ldapUser);
        }
    }

    private static InputStream open(ZipFile zip, String name) throws IOException
    {
        ZipEntry entry = zip.getEntry(name);
        // Returns null for a missing entry, which the readers treat as empty.
        return entry == null ? null : zip.getInputStream(entry);
    }

    private static List readLines(ZipFile zip, String name) throws IOException
    {
        List lines = new ArrayList();
        InputStream in = open(zip, name);
        if (in == null)
        {
            return lines;
        }
        // Entries are read as UTF-8 and every line is trimmed, so the later checks for blank and
        // '#' lines never see leading spaces.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try
        {
            for (String line; (line = reader.readLine()) != null;)
            {
                lines.add(line.trim());
            }
        }
        finally
        {
            reader.close();
        }
        return lines;
    }

    /** The records of an entry: "key=value" lines, a blank line ends a record, '#' starts a comment line. */
    static List readRecords(ZipFile zip, String name) throws IOException
    {
        List records = new ArrayList();
        Properties record = null;
        for (Iterator i = readLines(zip, name).iterator(); i.hasNext();)
        {
            String line = (String) i.next();
            // A blank line closes the current record. Several blank lines in a row make no empty
            // record, since a record is only created by its first key line. For example, "a=1",
            // "b=2", "", "c=3" gives two records.
            if (line.length() == 0)
            {
                record = null;
                continue;
            }
            int eq = line.indexOf('=');
            // Comment lines and lines without '=' are skipped without ending the record.
            if (line.startsWith("#") || eq < 0)
            {
                continue;
            }
            if (record == null)
            {
                record = new Properties();
                records.add(record);
            }
            // The line is split at the first '=' only, so "url=a=b" maps url to "a=b". A repeated
            // key in one record keeps its last value.
            record.setProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        return records;
    }

    /**
     * The names of a unit group path ("group/subgroup"), each trimmed; null if the path is empty or one of its
     * names is.
     */
    public static String[] parseNames(String path)
    {
        if (path == null || path.trim().length() == 0)
        {
            return null;
        }
        // Limit -1 keeps empty names, so "a/" and "a//b" return null, while " a / b " gives "a"
        // and "b".
        String[] names = path.split(NAME_SEPARATOR, -1);
        for (int i = 0; i < names.length; i++)
        {
            names[i] = names[i].trim();
            if (names[i].length() == 0)
            {
                return null;
            }
        }
        return names;
    }

    /** The nodes, each as a map entry of its id and the node. */
    public Iterator getNodeIterator()
    {
        // A live view: removing through this iterator removes the node from the archive.
        return nodes.entrySet().iterator();
    }

    /** The node that no other node is above; null for an archive without nodes. */
    public DSView2xNode getTopLevelNode()
    {
        // The first such node in archive order is returned; any further top-level nodes are not.
        for (Iterator i = nodes.values().iterator(); i.hasNext();)
        {
            DSView2xNode node = (DSView2xNode) i.next();
            if (node.isTopLevelNode())
            {
                return node;
            }
        }
        return null;
    }

    public DSView2xNode getNode(String id)
    {
        return (DSView2xNode) nodes.get(id);
    }

    public List getUsers()
    {
        // A copy, unlike getLdapServices and getNtDomains, which return the live lists.
        return new ArrayList(users.values());
    }

    public List getLdapServices()
    {
        return ldapServices;
    }

    public List getNtDomains()
    {
        return ntDomains;
    }

    public DSView2xParameters getParameters()
    {
        return parameters;
    }

    public DSView2xComputer getComputer()
    {
        return computer;
    }

    public DSView2xToken getToken()
    {
        return token;
    }

    public Properties getOptions()
    {
        return options;
    }

    /** The importer of this archive's content, made on first use; it keeps what each step wrote for the next. */
    public synchronized GenericImporter getImporter()
    {
        // Synchronized, so concurrent first calls still make only one importer and every step
        // shares its state.
        if (importer == null)
        {
            try
            {
                importer = new GenericImporter(ImportFactory.newImportFactory(this::asImportElement));
            }
            catch (ImportConfigException | ImportValidationException e)
            {
                // the model is made in memory, from what the constructor read: no file is parsed
                throw new IllegalStateException(e);
            }
        }
        return importer;
    }

    public List<Object> importAppliances(TransactionManager tm, DSView2xArchive archive, Properties options)
        throws Exception
    {
        return archive.getImporter().importUnits(tm);
    }

    public List<Object> importUnitGroups(TransactionManager tm, DSView2xArchive archive, Properties options)
        throws Exception
    {
        return archive.getImporter().importUnitGroups(tm);
    }

    public List<Object> importAccessRights(TransactionManager tm, DSView2xArchive archive, Properties options)
        throws Exception
    {
        return archive.getImporter().importAccessRights(tm);
    }

    /**
     * The archive as the import model: each LDAP service an authentication server, each user or group entry a
     * user or user group, each appliance node a unit with the target devices on its ports, each group node a unit
     * group with the appliances and groups under it.
     */
    ImportElement asImportElement()
    {
        ImportElement element = new ImportElement();
        // Maps each 2.x user to the name of the LDAP service that lists it; a user listed by
        // several services ends up with the last one.
        Map authServerOfUser = new java.util.HashMap();
        for (Iterator i = ldapServices.iterator(); i.hasNext();)
        {
            DSView2xLdapService service = (DSView2xLdapService) i.next();
            AuthenticationServerElement server = new AuthenticationServerElement();
            server.setName(service.getProperty(DSView2xLdapService.NAME_PROPERTY));
            server.setType(LDAP_TYPE);
            // A service without a host gets "" and one without a port gets 389; the other settings
            // stay null when absent.
            server.setHostname(service.getProperty(DSView2xLdapService.HOST_NAME_PROPERTY, ""));
            server.setPort(service.getProperty(DSView2xLdapService.TCP_PORT_PROPERTY, LDAP_PORT));
            server.setBindUserName(service.getProperty(DSView2xLdapService.USER_NAME_PROPERTY));
            server.setBindPassword(service.getProperty(DSView2xLdapService.PASSWORD_PROPERTY));
            server.setSearchBaseUserDN(service.getProperty(DSView2xLdapService.BASE_DN_PROPERTY));
            server.setUserObject(service.getProperty(DSView2xLdapService.OBJECT_CLASS_PROPERTY));
            server.setUserKeyAttribute(service.getProperty(DSView2xLdapService.KEY_ATTR_PROPERTY));
            element.addAuthServer(server);
            for (Iterator u = service.getUserList().iterator(); u.hasNext();)
            {
                DSView2xUser user = ((DSView2xLdapUser) u.next()).get2xUser();
                if (user != null)
                {
                    authServerOfUser.put(user, server.getName());
                }
            }
        }
        for (Iterator i = users.values().iterator(); i.hasNext();)
        {
            DSView2xUser user = (DSView2xUser) i.next();
            String type = user.getProperty(DSView2xUser.USER_TYPE_PROPERTY, "");
            String name = user.getProperty(DSView2xUser.USER_NAME_PROPERTY);
            // Internal and external group types become user groups; every other type, a missing
            // one included, becomes a user. Both get the name of the LDAP service listing them, or
            // null when none does.
            if (type.equals(DSView2xUser.USER_TYPE_INTERNAL_GROUP) || type.equals(DSView2xUser.USER_TYPE_EXTERNAL_GROUP))
            {
                UserGroupElement group = new UserGroupElement();
                group.setUserGroupName(name);
                group.setAuthServerRef((String) authServerOfUser.get(user));
                element.addUserGroup(group);
            }
            else
            {
                UserElement userElement = new UserElement();
                userElement.setUserName(name);
                userElement.setAuthServerRef((String) authServerOfUser.get(user));
                element.addUser(userElement);
            }
        }
        for (Iterator i = nodes.values().iterator(); i.hasNext();)
        {
            DSView2xNode node = (DSView2xNode) i.next();
            // Removed nodes are skipped throughout. Appliances become units wherever they sit in
            // the tree.
            if (!node.isRemoved() && isAppliance(node))
            {
                addAppliance(element, node);
            }
            else if (!node.isRemoved() && isGroup(node) && (node.isTopLevelNode() || !isGroup(node.getParent())))
            {
                element.addUnitGroup(asUnitGroup(node));
            }
        }
        return element;
    }

    private static boolean isAppliance(DSView2xNode node)
    {
        // A node of unknown type has a null type and is never an appliance or a group.
        return node.getNodeType() != null && node.getNodeType().m_bAppliance;
    }

    private static boolean isGroup(DSView2xNode node)
    {
        return node.getNodeType() != null && node.getNodeType().isGroupNode();
    }

    private static void addAppliance(ImportElement element, DSView2xNode node)
    {
        UnitElement appliance = new UnitElement();
        appliance.setName(node.getProperty(DSView2xNode.NAME_PROPERTY));
        appliance.setIpAddress(node.getProperty(DSView2xNode.ADDRESS_PROPERTY));
        appliance.setUnitType(APPLIANCE_KIND);
        appliance.setType(node.getNodeType().m_szTypeText);
        // Each live child that is neither appliance nor group is a target device on this
        // appliance. It becomes a unit of its own, plus a connection from the child's port
        // property to its name.
        for (Iterator c = node.getChildren().iterator(); c.hasNext();)
        {
            DSView2xNode child = (DSView2xNode) c.next();
            if (child.isRemoved() || isAppliance(child) || isGroup(child))
            {
                continue;
            }
            UnitElement target = new UnitElement();
            target.setName(child.getProperty(DSView2xNode.NAME_PROPERTY));
            target.setUnitType(TARGET_DEVICE_KIND);
            // Target devices enter the element's units before the appliance that holds them.
            element.addUnit(target);
            UnitConnectionElement connection = new UnitConnectionElement();
            connection.setPort(child.getProperty(PORT_PROPERTY));
            connection.setTarget(target.getName());
            appliance.addConnection(connection);
        }
        element.addUnit(appliance);
    }

    private static UnitGroupElement asUnitGroup(DSView2xNode node)
    {
        UnitGroupElement group = new UnitGroupElement();
        group.setName(node.getProperty(DSView2xNode.NAME_PROPERTY));
        for (Iterator c = node.getChildren().iterator(); c.hasNext();)
        {
            DSView2xNode child = (DSView2xNode) c.next();
            // Group members are appliances, by name, and nested groups, as whole elements; other
            // children, target devices among them, are not members.
            if (child.isRemoved())
            {
                continue;
            }
            if (isAppliance(child))
            {
                group.addUnit(child.getProperty(DSView2xNode.NAME_PROPERTY));
            }
            else if (isGroup(child))
            {
                // The recursion follows the parent links set in readNodes, and those links never
                // point a node at itself.
                group.addUnitGroup(asUnitGroup(child));
            }
        }
        return group;
    }
}
