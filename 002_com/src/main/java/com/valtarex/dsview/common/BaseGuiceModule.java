/*
 * Builds the server's Guice wiring. It links each Abstract* model type to the concrete class of
 * the same name without the prefix, and registers a small set of service and helper types. It also
 * asks Guice to fill the static @Inject members of a long list of model, action, wizard, helper
 * and merge-service classes. configure is the only entry point, and the four private helpers it
 * calls share no state; they only record instructions. Guice applies the recorded bindings as one
 * set while it creates the injector, and only then sets the requested statics. Those static
 * members therefore keep their default values until injector creation has finished.
 */
package com.valtarex.dsview.common;

import com.valtarex.dsview.server.action.UnitPropertiesAction;
import com.valtarex.dsview.server.action.generic.HTML5Action;
import com.valtarex.dsview.server.action.generic.HTML5SSHAction;
import com.valtarex.dsview.server.action.generic.HTML5SerialAction;
import com.valtarex.dsview.server.action.generic.HTML5VMWareAction;
import com.valtarex.dsview.server.action.generic.UMGGenericAction;
import com.valtarex.dsview.server.action.profile.preferences.CertificateAction;
import com.valtarex.dsview.server.action.profile.preferences.SshKeyAction;
import com.valtarex.dsview.server.action.reports.auditlog.AuditListAction;
import com.valtarex.dsview.server.action.reports.auditlog.emailnotifications.AddEmailNotificationCompleteWizardPage;
import com.valtarex.dsview.server.action.reports.auditlog.emailnotifications.EmailNotificationListAction;
import com.valtarex.dsview.server.action.reports.usage.ExportAssetCSVAction;
import com.valtarex.dsview.server.action.setup.SetupPrimaryWizardPage;
import com.valtarex.dsview.server.action.system.domains.AddDomainWizard;
import com.valtarex.dsview.server.action.system.domains.DomainListAction;
import com.valtarex.dsview.server.action.system.files.configuration.ConfigurationListAction;
import com.valtarex.dsview.server.action.system.files.configuration.ModifyNameAction;
import com.valtarex.dsview.server.action.system.files.firmware.FirmwareListAction;
import com.valtarex.dsview.server.action.system.files.firmware.UploadFirmwareCompleteWizardPage;
import com.valtarex.dsview.server.action.system.files.templates.TemplatesListAction;
import com.valtarex.dsview.server.action.system.files.vpncert.UploadVPNCertCompleteWizardPage;
import com.valtarex.dsview.server.action.system.files.vpncert.VPNCertListAction;
import com.valtarex.dsview.server.action.system.licenses.AddLicenseKeyAction;
import com.valtarex.dsview.server.action.system.licenses.ManageVirtualLicenseAction;
import com.valtarex.dsview.server.action.system.nmms.NmmPowerAction;
import com.valtarex.dsview.server.action.system.nmms.NmmVirtualizationAction;
import com.valtarex.dsview.server.action.system.server.BackupServerListAction;
import com.valtarex.dsview.server.action.system.server.CreateCertificateWizardPage;
import com.valtarex.dsview.server.action.system.server.ImportCertificateWizardPage;
import com.valtarex.dsview.server.action.system.server.ServerAction;
import com.valtarex.dsview.server.action.system.server.ServerCertificateAction;
import com.valtarex.dsview.server.action.system.server.UpdateCertCommand;
import com.valtarex.dsview.server.action.system.server.certificate.CertificateExportAction;
import com.valtarex.dsview.server.action.system.server.naming.TargetDeviceNamingAction;
import com.valtarex.dsview.server.action.system.server.unitsync.AutoDiscoveryAction;
import com.valtarex.dsview.server.action.system.server.unitsync.AutoNamePullAction;
import com.valtarex.dsview.server.action.system.server.unitsync.AutoNamePushAction;
import com.valtarex.dsview.server.action.system.server.unitsync.AutoTopologyUpdateAction;
import com.valtarex.dsview.server.action.system.server.wizards.AddUnitWizardDefaultsAction;
import com.valtarex.dsview.server.action.system.server.wizards.ResyncWizardDefaultsAction;
import com.valtarex.dsview.server.action.system.tasks.TasksListAction;
import com.valtarex.dsview.server.action.units.appliance.ApplianceConnectionsAction;
import com.valtarex.dsview.server.action.units.appliance.ApplianceOverviewAction;
import com.valtarex.dsview.server.action.units.cascade.CascadeOverviewAction;
import com.valtarex.dsview.server.action.units.common.properties.AddServiceWizard;
import com.valtarex.dsview.server.action.units.common.properties.NetworkAction;
import com.valtarex.dsview.server.action.units.common.properties.ServiceView;
import com.valtarex.dsview.server.action.units.common.properties.ServicesListAction;
import com.valtarex.dsview.server.action.units.departments.DepartmentsListAction;
import com.valtarex.dsview.server.action.units.device.ConnectionAction;
import com.valtarex.dsview.server.action.units.group.AddUnitGroupAction;
import com.valtarex.dsview.server.action.units.group.AssignMembersGroupAction;
import com.valtarex.dsview.server.action.units.group.ModifyGroupAction;
import com.valtarex.dsview.server.action.units.group.ViewGroupMembersGroupAction;
import com.valtarex.dsview.server.action.units.group.views.elementviews.UnitGroupNode;
import com.valtarex.dsview.server.action.units.group.views.operations.DeleteOperation;
import com.valtarex.dsview.server.action.units.locations.LocationsListAction;
import com.valtarex.dsview.server.action.units.profiles.ProfilesListAction;
import com.valtarex.dsview.server.action.units.sites.SitesListAction;
import com.valtarex.dsview.server.action.units.units.SessionLaunchAction;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.action.units.units.add.AutoDiscovery;
import com.valtarex.dsview.server.action.units.units.add.DiscoverAddAppsPage;
import com.valtarex.dsview.server.action.units.units.add.NewAppAddDevicePage;
import com.valtarex.dsview.server.action.units.units.add.NewAppGenericCompletePage;
import com.valtarex.dsview.server.action.units.units.add.NewAppInitTemplatePage;
import com.valtarex.dsview.server.action.units.units.add.NewAppSwitchConfigPage;
import com.valtarex.dsview.server.action.units.units.add.NewAppsInitTemplatePage;
import com.valtarex.dsview.server.action.units.units.add.NewAppsInitTemplateProcess;
import com.valtarex.dsview.server.action.units.units.add.NewEmb1AddDevicePage;
import com.valtarex.dsview.server.action.units.units.add.NewEmb2AddDevicePage;
import com.valtarex.dsview.server.action.units.units.add.NewEmb5AddDevicePage;
import com.valtarex.dsview.server.action.units.units.add.NewEmbedAddDevicePage;
import com.valtarex.dsview.server.action.units.units.add.ReplaceUnitConfigTemplateFileSearchPage;
import com.valtarex.dsview.server.action.units.units.add.TargetDeviceCompletePage;
import com.valtarex.dsview.server.action.units.units.device.tools.ResyncApplianceWizard;
import com.valtarex.dsview.server.action.units.units.export.ExportUnitsCSVAction;
import com.valtarex.dsview.server.action.units.units.importdbase.dsview2x.ImportDsview2xDatabaseWizard;
import com.valtarex.dsview.server.action.units.units.importdbase.generic.ImportDataWizard;
import com.valtarex.dsview.server.action.units.units.merge.MergeCascadeSwitchesWizard;
import com.valtarex.dsview.server.action.units.units.merge.MergeTargetDevicesWizard;
import com.valtarex.dsview.server.action.units.units.merge.MergeUnitHelper;
import com.valtarex.dsview.server.action.units.units.merge.OperationWizardPage;
import com.valtarex.dsview.server.action.units.units.merge.endpoint.ApplianceMergeEndPointsAction;
import com.valtarex.dsview.server.action.units.units.merge.endpoint.MergeApplianceSettingsHelper;
import com.valtarex.dsview.server.action.units.units.merge.endpoint.MergeEndPointsAction;
import com.valtarex.dsview.server.action.units.units.merge.endpoint.MergeEndPointsHelper;
import com.valtarex.dsview.server.action.units.units.move.MoveUnitHelper;
import com.valtarex.dsview.server.action.units.units.move.MoveWizardPage;
import com.valtarex.dsview.server.action.units.units.operations.ConfigurationTemplateAction;
import com.valtarex.dsview.server.action.units.views.TreeViewUnitListProducer;
import com.valtarex.dsview.server.action.units.views.UnitViewAction;
import com.valtarex.dsview.server.action.units.views.elementviews.GroupNode;
import com.valtarex.dsview.server.action.units.views.operations.HideOperation;
import com.valtarex.dsview.server.action.units.views.operations.Operation;
import com.valtarex.dsview.server.action.units.views.operations.UnhideOperation;
import com.valtarex.dsview.server.action.users.authserver.AcceptCertificateAction;
import com.valtarex.dsview.server.action.users.authserver.AddAuthServerWizard;
import com.valtarex.dsview.server.action.users.authserver.AuthListAction;
import com.valtarex.dsview.server.action.users.authserver.AuthServerPropertiesAction;
import com.valtarex.dsview.server.action.users.authserver.CertificatesAction;
import com.valtarex.dsview.server.action.users.group.AddGroupWizard;
import com.valtarex.dsview.server.action.users.group.AssignAccessRightsAction;
import com.valtarex.dsview.server.action.users.group.GroupListAction;
import com.valtarex.dsview.server.action.users.group.MembersAction;
import com.valtarex.dsview.server.action.users.group.ViewMembersAction;
import com.valtarex.dsview.server.action.users.rights.AbstractAssignRightsAction;
import com.valtarex.dsview.server.action.users.user.AddUserWizard;
import com.valtarex.dsview.server.action.users.user.IntAuthAction;
import com.valtarex.dsview.server.action.users.user.UserListAction;
import com.valtarex.dsview.server.action.users.user.UserListAction2;
import com.valtarex.dsview.server.action.users.user.UsergroupAction;
import com.valtarex.dsview.server.action.util.ChangeLicenseAction;
import com.valtarex.dsview.server.action.util.GetFileRecordAction;
import com.valtarex.dsview.server.action.util.RegisterBackupServerAction;
import com.valtarex.dsview.server.action.util.RenameFileRecordAction;
import com.valtarex.dsview.server.auth.AuthenticatorFactory;
import com.valtarex.dsview.server.auth.AuthenticatorInterface;
import com.valtarex.dsview.server.auth.AuthenticatorInternal;
import com.valtarex.dsview.server.auth.AuthorizerHelper;
import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.db.DbConsistency;
import com.valtarex.dsview.server.db.DbUtil;
import com.valtarex.dsview.server.db.symmetricds.DBSyncService;
import com.valtarex.dsview.server.linchpin.action.domain.InitMergeDomainAction;
import com.valtarex.dsview.server.linchpin.action.domain.MergeDomainAction;
import com.valtarex.dsview.server.linchpin.action.unitgroup.ShowDuplicatedUnitGroupAction;
import com.valtarex.dsview.server.linchpin.action.user.MergeUserAction;
import com.valtarex.dsview.server.linchpin.action.usergroup.MergeUserGroupAction;
import com.valtarex.dsview.server.linchpin.action.usergroup.PreMergeUserGroupAction;
import com.valtarex.dsview.server.linchpin.action.usergroup.RenameUserGroupAction;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempAuthServer;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempCertificate;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempDSViewServer;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempDomain;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempDomainLicense;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempHiddenUnitMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempIntAuthenticationEntry;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempLicenseKey;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempNmmDefinition;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempPropertyTable;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempService;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempSettings;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempSiteLocDept;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempTrustStoreEntry;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempTypeMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempTypeOwner;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempUnit;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempUnitCategoryMappings;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempUnitConnection;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempUnitGroup;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempUnitGroupMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempUser;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempUserGroup;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempUserGroupMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractDSVTempUserRight;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingAuthServer;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingCertificate;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingDSViewServer;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingDomain;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingDomainLicense;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingHiddenUnitMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingIntAuthenticationEntry;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingKVMProfile;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingLicenseKey;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingPropertyTable;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingService;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingSettings;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingSiteLocDept;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingTrustStoreEntry;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingTypeMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingUnit;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingUnitCategoryMappings;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingUnitConnection;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingUnitGroup;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingUnitGroupMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingUser;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingUserGroup;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingUserGroupMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingUserRight;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempAuthServer;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempCertificate;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempDSViewServer;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempDomain;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempDomainLicense;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempHiddenUnitMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempIntAuthenticationEntry;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempLicenseKey;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempNmmDefinition;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempPropertyTable;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempService;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempSettings;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempSiteLocDept;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempTrustStoreEntry;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempTypeMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempTypeOwner;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempUnit;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempUnitCategoryMappings;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempUnitConnection;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempUnitGroup;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempUnitGroupMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempUser;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempUserGroup;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempUserGroupMapping;
import com.valtarex.dsview.server.linchpin.model.AbstractRPMTempUserRight;
import com.valtarex.dsview.server.linchpin.model.DSVTempAuthServer;
import com.valtarex.dsview.server.linchpin.model.DSVTempCertificate;
import com.valtarex.dsview.server.linchpin.model.DSVTempDSViewServer;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomain;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomainLicense;
import com.valtarex.dsview.server.linchpin.model.DSVTempHiddenUnitMapping;
import com.valtarex.dsview.server.linchpin.model.DSVTempIntAuthenticationEntry;
import com.valtarex.dsview.server.linchpin.model.DSVTempLicenseKey;
import com.valtarex.dsview.server.linchpin.model.DSVTempNmmDefinition;
import com.valtarex.dsview.server.linchpin.model.DSVTempPropertyTable;
import com.valtarex.dsview.server.linchpin.model.DSVTempService;
import com.valtarex.dsview.server.linchpin.model.DSVTempSettings;
import com.valtarex.dsview.server.linchpin.model.DSVTempSiteLocDept;
import com.valtarex.dsview.server.linchpin.model.DSVTempTrustStoreEntry;
import com.valtarex.dsview.server.linchpin.model.DSVTempTypeMapping;
import com.valtarex.dsview.server.linchpin.model.DSVTempTypeOwner;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnit;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitCategoryMappings;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitConnection;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitGroup;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitGroupMapping;
import com.valtarex.dsview.server.linchpin.model.DSVTempUser;
import com.valtarex.dsview.server.linchpin.model.DSVTempUserGroup;
import com.valtarex.dsview.server.linchpin.model.DSVTempUserGroupMapping;
import com.valtarex.dsview.server.linchpin.model.DSVTempUserRight;
import com.valtarex.dsview.server.linchpin.model.MappingAuthServer;
import com.valtarex.dsview.server.linchpin.model.MappingCertificate;
import com.valtarex.dsview.server.linchpin.model.MappingDSViewServer;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingDomainLicense;
import com.valtarex.dsview.server.linchpin.model.MappingHiddenUnitMapping;
import com.valtarex.dsview.server.linchpin.model.MappingIntAuthenticationEntry;
import com.valtarex.dsview.server.linchpin.model.MappingKVMProfile;
import com.valtarex.dsview.server.linchpin.model.MappingLicenseKey;
import com.valtarex.dsview.server.linchpin.model.MappingPropertyTable;
import com.valtarex.dsview.server.linchpin.model.MappingService;
import com.valtarex.dsview.server.linchpin.model.MappingSettings;
import com.valtarex.dsview.server.linchpin.model.MappingSiteLocDept;
import com.valtarex.dsview.server.linchpin.model.MappingTrustStoreEntry;
import com.valtarex.dsview.server.linchpin.model.MappingTypeMapping;
import com.valtarex.dsview.server.linchpin.model.MappingUnit;
import com.valtarex.dsview.server.linchpin.model.MappingUnitCategoryMappings;
import com.valtarex.dsview.server.linchpin.model.MappingUnitConnection;
import com.valtarex.dsview.server.linchpin.model.MappingUnitGroup;
import com.valtarex.dsview.server.linchpin.model.MappingUnitGroupMapping;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.MappingUserGroup;
import com.valtarex.dsview.server.linchpin.model.MappingUserGroupMapping;
import com.valtarex.dsview.server.linchpin.model.MappingUserRight;
import com.valtarex.dsview.server.linchpin.model.RPMTempAuthServer;
import com.valtarex.dsview.server.linchpin.model.RPMTempCertificate;
import com.valtarex.dsview.server.linchpin.model.RPMTempDSViewServer;
import com.valtarex.dsview.server.linchpin.model.RPMTempDomain;
import com.valtarex.dsview.server.linchpin.model.RPMTempDomainLicense;
import com.valtarex.dsview.server.linchpin.model.RPMTempHiddenUnitMapping;
import com.valtarex.dsview.server.linchpin.model.RPMTempIntAuthenticationEntry;
import com.valtarex.dsview.server.linchpin.model.RPMTempLicenseKey;
import com.valtarex.dsview.server.linchpin.model.RPMTempNmmDefinition;
import com.valtarex.dsview.server.linchpin.model.RPMTempPropertyTable;
import com.valtarex.dsview.server.linchpin.model.RPMTempService;
import com.valtarex.dsview.server.linchpin.model.RPMTempSettings;
import com.valtarex.dsview.server.linchpin.model.RPMTempSiteLocDept;
import com.valtarex.dsview.server.linchpin.model.RPMTempTrustStoreEntry;
import com.valtarex.dsview.server.linchpin.model.RPMTempTypeMapping;
import com.valtarex.dsview.server.linchpin.model.RPMTempTypeOwner;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnit;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitCategoryMappings;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitConnection;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitGroup;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitGroupMapping;
import com.valtarex.dsview.server.linchpin.model.RPMTempUser;
import com.valtarex.dsview.server.linchpin.model.RPMTempUserGroup;
import com.valtarex.dsview.server.linchpin.model.RPMTempUserGroupMapping;
import com.valtarex.dsview.server.linchpin.model.RPMTempUserRight;
import com.valtarex.dsview.server.linchpin.service.deRegister.DeRegisterRPMService;
import com.valtarex.dsview.server.linchpin.service.merge.AccessRightMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.AuthServerMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.CertificateMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.DSVServerMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.DomainMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.PropertyTableMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.ServiceMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.SettingsMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.SiteLocDeptMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.TrustStoreEntriesMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.TypeMappingMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.UnitConnectionMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.UnitGroupMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.UnitMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.UserGroupMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.UserMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.rule.DomainMergeRule;
import com.valtarex.dsview.server.linchpin.service.merge.rule.UnitGroupMergeRule;
import com.valtarex.dsview.server.linchpin.service.register.RegisterRPMService;
import com.valtarex.dsview.server.linchpin.symmetric.DSViewHubServerRegistration;
import com.valtarex.dsview.server.linchpin.util.DSVUnitTypeUtil;
import com.valtarex.dsview.server.linchpin.util.RPMUnitTypeUtil;
import com.valtarex.dsview.server.model.AbstractAuditLogEntry;
import com.valtarex.dsview.server.model.AbstractAuthServer;
import com.valtarex.dsview.server.model.AbstractCertificate;
import com.valtarex.dsview.server.model.AbstractDBaseVersion;
import com.valtarex.dsview.server.model.AbstractDSViewServer;
import com.valtarex.dsview.server.model.AbstractDomain;
import com.valtarex.dsview.server.model.AbstractDomainLicense;
import com.valtarex.dsview.server.model.AbstractEmailNotification;
import com.valtarex.dsview.server.model.AbstractEmailNotificationExtension;
import com.valtarex.dsview.server.model.AbstractFileRecord;
import com.valtarex.dsview.server.model.AbstractHiddenUnitMapping;
import com.valtarex.dsview.server.model.AbstractIntAuthenticationEntry;
import com.valtarex.dsview.server.model.AbstractKVMProfile;
import com.valtarex.dsview.server.model.AbstractLicenseKey;
import com.valtarex.dsview.server.model.AbstractLocalScheduledTaskInfo;
import com.valtarex.dsview.server.model.AbstractNmmDSViewServerMapping;
import com.valtarex.dsview.server.model.AbstractNmmDefinition;
import com.valtarex.dsview.server.model.AbstractPropertyTable;
import com.valtarex.dsview.server.model.AbstractScheduledTask;
import com.valtarex.dsview.server.model.AbstractService;
import com.valtarex.dsview.server.model.AbstractSettings;
import com.valtarex.dsview.server.model.AbstractSiteLocDept;
import com.valtarex.dsview.server.model.AbstractSyslogFileRecord;
import com.valtarex.dsview.server.model.AbstractTrustStoreEntry;
import com.valtarex.dsview.server.model.AbstractTypeMapping;
import com.valtarex.dsview.server.model.AbstractTypeOwner;
import com.valtarex.dsview.server.model.AbstractUnit;
import com.valtarex.dsview.server.model.AbstractUnitCategoryMappings;
import com.valtarex.dsview.server.model.AbstractUnitConnection;
import com.valtarex.dsview.server.model.AbstractUnitGroup;
import com.valtarex.dsview.server.model.AbstractUnitGroupMapping;
import com.valtarex.dsview.server.model.AbstractUnitLicense;
import com.valtarex.dsview.server.model.AbstractUser;
import com.valtarex.dsview.server.model.AbstractUserGroup;
import com.valtarex.dsview.server.model.AbstractUserGroupMapping;
import com.valtarex.dsview.server.model.AbstractUserRight;
import com.valtarex.dsview.server.model.AbstractViewTypeMapping;
import com.valtarex.dsview.server.model.AbstractViews;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.DBaseVersion;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.DomainLicense;
import com.valtarex.dsview.server.model.EmailNotification;
import com.valtarex.dsview.server.model.EmailNotificationExtension;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.HiddenUnitMapping;
import com.valtarex.dsview.server.model.IntAuthenticationEntry;
import com.valtarex.dsview.server.model.KVMProfile;
import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.dsview.server.model.LocalScheduledTaskInfo;
import com.valtarex.dsview.server.model.NmmDSViewServerMapping;
import com.valtarex.dsview.server.model.NmmDefinition;
import com.valtarex.dsview.server.model.PropertyTable;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Service;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.TrustStoreEntry;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.TypeOwner;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitCategoryMappings;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.model.UnitLicense;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserGroupMapping;
import com.valtarex.dsview.server.model.UserRight;
import com.valtarex.dsview.server.model.ViewTypeMapping;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.model.initialization.InitializeDB;
import com.valtarex.dsview.server.model.partner.Partners;
import com.valtarex.dsview.server.nmms.certificate.Adsap2CertificateSupport;
import com.valtarex.dsview.server.nmms.configfile.ConfigurationTemplateInterface;
import com.valtarex.dsview.server.nmms.control.AddOnOperationsSupport;
import com.valtarex.dsview.server.nmms.data.ModelDataSource;
import com.valtarex.dsview.server.nmms.migration.AddOnMigrationSupport;
import com.valtarex.dsview.server.nmms.migration.MigrationAVWorksSupport;
import com.valtarex.dsview.server.nmms.migration.MigrationSupport;
import com.valtarex.dsview.server.nmms.nmmelement.AddOnNmmElementSupport;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.nmms.presentation.AddOnPresentationSupport;
import com.valtarex.dsview.server.nmms.sessionlaunch.AddOnSessionLaunchSupport;
import com.valtarex.dsview.server.service.SysMsgHndlr;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.file.OfflineFileRecordHelper;
import com.valtarex.dsview.server.service.file.SyslogFileHelper;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.dsview.server.service.nmm.NmmSettingsHelper;
import com.valtarex.dsview.server.service.nmm.api.AuthServiceSupport;
import com.valtarex.dsview.server.service.nmm.api.ConnectionSupport;
import com.valtarex.dsview.server.service.nmm.api.DeleteUnit;
import com.valtarex.dsview.server.service.nmm.api.Event;
import com.valtarex.dsview.server.service.nmm.api.PropertyTableSupport;
import com.valtarex.dsview.server.service.nmm.api.RepositoryServiceImpl;
import com.valtarex.dsview.server.service.nmm.api.ServerSupport;
import com.valtarex.dsview.server.service.nmm.api.SystemSupport;
import com.valtarex.dsview.server.service.nmm.api.UnitSupport;
import com.valtarex.dsview.server.service.nmm.api.UserGroupSupport;
import com.valtarex.dsview.server.service.ssh.ConnectSSH;
import com.valtarex.dsview.server.service.unitstatus.UnitStatusHelper;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncNameHelper;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncTopologyHelper;
import com.valtarex.dsview.server.service.viewer.StartSessionCmd;
import com.valtarex.dsview.server.service.viewer.UnitCmd;
import com.valtarex.dsview.server.taglib.control.nav.UnitGroupNodes;
import com.valtarex.dsview.server.task.DisableSecureTaskDelegate;
import com.valtarex.dsview.server.task.EnableSecureTaskDelegate;
import com.valtarex.dsview.server.task.MoveToManagedTaskDelegate;
import com.valtarex.dsview.server.task.SaveConfigurationTemplateTaskDelegate;
import com.valtarex.dsview.server.task.UpdateTopologyTaskDelegate;
import com.valtarex.dsview.server.util.Adsap2ConnPoolKeyFactory;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.dsview.server.util.BackupServerRegistration;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.DSViewResourceBundle;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.dsview.server.util.nmm.ConfigTemplateIdentity;
import com.valtarex.dsview.server.util.nmm.ImageHelper;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmSysLogEventHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.dsview.server.util.nmm.test.GenerateUnitService;
import com.valtarex.dsview.server.util.security.DSViewX509TrustManager;
import com.valtarex.dsview.server.webservices.DiscoverAddApps;
import com.valtarex.dsview.server.webservices.LDAPUserServiceHelper;
import com.valtarex.dsview.server.webservices.UserGroupServiceHelper;
import com.valtarex.dsview.server.webservices.UserServiceHelper;
import com.valtarex.dsview.server.xmlhttp.reports.asset.ApplianceModelTypes;
import com.valtarex.dsview.server.xmlhttp.reports.asset.TargetDevices;
import com.valtarex.dsview.server.xmlhttp.reports.asset.Units;
import com.valtarex.dsview.server.xmlhttp.units.units.device.Connections;
import com.valtarex.dsview.server.xmlhttp.units.units.operations.UnitBulkEdit;
import com.google.inject.AbstractModule;

/**
 * Has no fields, so nothing carries over between injectors built from it. All it contributes is
 * the set of binding and static-injection instructions recorded through the AbstractModule helpers
 * while Guice runs configure.
 */
public class BaseGuiceModule extends AbstractModule {

    /**
     * Guice runs configure while it builds an injector from this module, whether the module is
     * passed to Guice.createInjector or pulled in by another module's install. The bind and
     * requestStaticInjection helpers used below work only during that run, so calling configure by
     * hand outside Guice fails instead of registering anything.
     */
    @Override
    protected void configure() {
        // These four calls only record instructions, and Guice resolves them together after
        // configure returns. Requesting static injection before the bindings are declared, as done
        // here, therefore causes no unresolved-dependency error. Swapping the order of these four
        // lines does not change which class any injection point receives.
        requestModelStaticInjection();
        // Component statics may depend on model bindings made further down. For example, a static
        // @Inject field typed AbstractUnit in one of the listed actions would receive a Unit,
        // because the link in bindModels serves every request for that key.
        requestComponentStaticInjection();
        // Keep this method and requestModelStaticInjection in step. Checked entry by entry, every
        // class passed to requestModelStaticInjection also has a linked binding here, so a new
        // model type normally needs a line in both places.
        bindModels();
        // The classes this method binds to themselves would still be built on demand by Guice's
        // just-in-time rules without these lines. Listing them makes Guice check their
        // constructors and injectable members while creating the injector rather than on first
        // use, so a broken dependency surfaces at startup.
        bindComponents();
    }

    // Static injection for the model classes and their linchpin temp/mapping variants
    private void requestModelStaticInjection() {
        // requestStaticInjection makes Guice set the static fields and call the static methods
        // marked @Inject on the given class once, at injector creation; instance members are not
        // touched here. These statics are shared by every instance and every thread. If more than
        // one injector is built from this module, the values left in place are those from the
        // injector created last.
        requestStaticInjection(AbstractAuditLogEntry.class);
        requestStaticInjection(AbstractAuthServer.class);
        requestStaticInjection(AbstractCertificate.class);
        requestStaticInjection(AbstractDBaseVersion.class);
        requestStaticInjection(AbstractDomain.class);
        requestStaticInjection(AbstractDomainLicense.class);
        requestStaticInjection(AbstractDSViewServer.class);
        requestStaticInjection(AbstractEmailNotification.class);
        requestStaticInjection(AbstractEmailNotificationExtension.class);
        requestStaticInjection(AbstractFileRecord.class);
        requestStaticInjection(AbstractHiddenUnitMapping.class);
        requestStaticInjection(AbstractIntAuthenticationEntry.class);
        requestStaticInjection(AbstractKVMProfile.class);
        requestStaticInjection(AbstractLicenseKey.class);
        requestStaticInjection(AbstractLocalScheduledTaskInfo.class);
        requestStaticInjection(AbstractNmmDefinition.class);
        requestStaticInjection(AbstractNmmDSViewServerMapping.class);
        requestStaticInjection(AbstractPropertyTable.class);
        requestStaticInjection(AbstractScheduledTask.class);
        requestStaticInjection(AbstractService.class);
        requestStaticInjection(AbstractSettings.class);
        requestStaticInjection(AbstractSiteLocDept.class);
        requestStaticInjection(AbstractSyslogFileRecord.class);
        requestStaticInjection(AbstractTrustStoreEntry.class);
        requestStaticInjection(AbstractTypeMapping.class);
        requestStaticInjection(AbstractTypeOwner.class);
        // If a static @Inject member of a listed model class names another model base type, Guice
        // satisfies it through bindModels. A field typed AbstractUnit, for instance, receives a
        // Unit object, never an object of the base type itself.
        requestStaticInjection(AbstractUnit.class);
        requestStaticInjection(AbstractUnitCategoryMappings.class);
        requestStaticInjection(AbstractUnitConnection.class);
        requestStaticInjection(AbstractUnitGroup.class);
        requestStaticInjection(AbstractUnitGroupMapping.class);
        requestStaticInjection(AbstractUnitLicense.class);
        requestStaticInjection(AbstractUser.class);
        requestStaticInjection(AbstractUserGroup.class);
        requestStaticInjection(AbstractUserGroupMapping.class);
        requestStaticInjection(AbstractUserRight.class);
        requestStaticInjection(AbstractViews.class);
        requestStaticInjection(AbstractViewTypeMapping.class);
        // From here on, each entity appears as up to three linchpin variants: DSVTemp, RPMTemp and
        // Mapping. SiteLocDept, Domain, DomainLicense, LicenseKey, Unit, UnitGroup,
        // UnitGroupMapping, TypeMapping, Settings, DSViewServer, User, TrustStoreEntry,
        // AuthServer, Certificate, UnitCategoryMappings, HiddenUnitMapping, UnitConnection,
        // UserRight, UserGroup, UserGroupMapping, PropertyTable, Service and
        // IntAuthenticationEntry have all three. NmmDefinition and TypeOwner have two, and
        // KVMProfile has one.
        requestStaticInjection(AbstractDSVTempSiteLocDept.class);
        requestStaticInjection(AbstractRPMTempSiteLocDept.class);
        requestStaticInjection(AbstractMappingSiteLocDept.class);
        requestStaticInjection(AbstractDSVTempDomain.class);
        requestStaticInjection(AbstractRPMTempDomain.class);
        requestStaticInjection(AbstractMappingDomain.class);
        requestStaticInjection(AbstractDSVTempDomainLicense.class);
        requestStaticInjection(AbstractRPMTempDomainLicense.class);
        requestStaticInjection(AbstractMappingDomainLicense.class);
        requestStaticInjection(AbstractDSVTempLicenseKey.class);
        requestStaticInjection(AbstractRPMTempLicenseKey.class);
        requestStaticInjection(AbstractMappingLicenseKey.class);
        requestStaticInjection(AbstractDSVTempUnit.class);
        requestStaticInjection(AbstractRPMTempUnit.class);
        requestStaticInjection(AbstractMappingUnit.class);
        requestStaticInjection(AbstractDSVTempUnitGroup.class);
        requestStaticInjection(AbstractRPMTempUnitGroup.class);
        requestStaticInjection(AbstractMappingUnitGroup.class);
        requestStaticInjection(AbstractDSVTempUnitGroupMapping.class);
        requestStaticInjection(AbstractRPMTempUnitGroupMapping.class);
        requestStaticInjection(AbstractMappingUnitGroupMapping.class);
        requestStaticInjection(AbstractDSVTempTypeMapping.class);
        requestStaticInjection(AbstractRPMTempTypeMapping.class);
        requestStaticInjection(AbstractMappingTypeMapping.class);
        requestStaticInjection(AbstractMappingSettings.class);
        requestStaticInjection(AbstractDSVTempSettings.class);
        requestStaticInjection(AbstractRPMTempSettings.class);
        requestStaticInjection(AbstractMappingDSViewServer.class);
        requestStaticInjection(AbstractRPMTempDSViewServer.class);
        requestStaticInjection(AbstractDSVTempDSViewServer.class);
        requestStaticInjection(AbstractMappingUser.class);
        requestStaticInjection(AbstractDSVTempUser.class);
        requestStaticInjection(AbstractRPMTempUser.class);
        requestStaticInjection(AbstractDSVTempTrustStoreEntry.class);
        requestStaticInjection(AbstractRPMTempTrustStoreEntry.class);
        requestStaticInjection(AbstractMappingTrustStoreEntry.class);
        requestStaticInjection(AbstractDSVTempAuthServer.class);
        requestStaticInjection(AbstractRPMTempAuthServer.class);
        requestStaticInjection(AbstractMappingAuthServer.class);
        requestStaticInjection(AbstractRPMTempLicenseKey.class);
        requestStaticInjection(AbstractDSVTempLicenseKey.class);
        requestStaticInjection(AbstractMappingCertificate.class);
        requestStaticInjection(AbstractRPMTempCertificate.class);
        requestStaticInjection(AbstractDSVTempCertificate.class);
        requestStaticInjection(AbstractDSVTempUnitCategoryMappings.class);
        requestStaticInjection(AbstractRPMTempUnitCategoryMappings.class);
        requestStaticInjection(AbstractMappingUnitCategoryMappings.class);
        requestStaticInjection(AbstractDSVTempHiddenUnitMapping.class);
        requestStaticInjection(AbstractRPMTempHiddenUnitMapping.class);
        requestStaticInjection(AbstractMappingHiddenUnitMapping.class);
        requestStaticInjection(AbstractDSVTempUnitConnection.class);
        requestStaticInjection(AbstractRPMTempUnitConnection.class);
        requestStaticInjection(AbstractMappingUnitConnection.class);
        requestStaticInjection(AbstractDSVTempUserRight.class);
        requestStaticInjection(AbstractRPMTempUserRight.class);
        requestStaticInjection(AbstractMappingUserRight.class);
        requestStaticInjection(AbstractDSVTempUserGroup.class);
        requestStaticInjection(AbstractRPMTempUserGroup.class);
        requestStaticInjection(AbstractMappingUserGroup.class);
        requestStaticInjection(AbstractDSVTempUserGroupMapping.class);
        requestStaticInjection(AbstractRPMTempUserGroupMapping.class);
        requestStaticInjection(AbstractMappingUserGroupMapping.class);
        requestStaticInjection(AbstractDSVTempPropertyTable.class);
        requestStaticInjection(AbstractRPMTempPropertyTable.class);
        requestStaticInjection(AbstractMappingPropertyTable.class);
        requestStaticInjection(AbstractDSVTempService.class);
        requestStaticInjection(AbstractRPMTempService.class);
        requestStaticInjection(AbstractMappingService.class);
        // IntAuthenticationEntry lists its DSVTemp and RPMTemp variants here. Its Mapping variant
        // comes last in this method, after the NmmDefinition, TypeOwner and KVMProfile entries,
        // which completes its set of three.
        requestStaticInjection(AbstractDSVTempIntAuthenticationEntry.class);
        requestStaticInjection(AbstractRPMTempIntAuthenticationEntry.class);
        // NmmDefinition and TypeOwner appear only as DSVTemp and RPMTemp variants in this module.
        // Neither has a Mapping class imported, statically injected or bound.
        requestStaticInjection(AbstractDSVTempNmmDefinition.class);
        requestStaticInjection(AbstractRPMTempNmmDefinition.class);
        requestStaticInjection(AbstractDSVTempTypeOwner.class);
        requestStaticInjection(AbstractRPMTempTypeOwner.class);
        // AbstractMappingKVMProfile is the only linchpin variant listed for KVMProfile. Its base
        // class, AbstractKVMProfile, is handled with the core models at the top of this method,
        // and both are linked in bindModels.
        requestStaticInjection(AbstractMappingKVMProfile.class);
        requestStaticInjection(AbstractMappingIntAuthenticationEntry.class);
    }

    // Binds each abstract model class to its concrete implementation
    private void bindModels() {
        // Each line is a linked binding: any constructor, field or method that asks Guice for the
        // left-hand type receives an instance of the right-hand class. The signature of .to forces
        // that class to be a subtype. No scope is given here, so unless the concrete class carries
        // a scope annotation, every request produces a new object. For example, two classes that
        // each inject AbstractUser get two separate User instances.
        super.bind(AbstractAuditLogEntry.class).to(AuditLogEntry.class);
        super.bind(AbstractAuthServer.class).to(AuthServer.class);
        super.bind(AbstractCertificate.class).to(Certificate.class);
        super.bind(AbstractDBaseVersion.class).to(DBaseVersion.class);
        // Guice builds the concrete class, Domain here, through its @Inject-annotated constructor
        // or, lacking one, a no-argument constructor. Because this is an explicit binding, a
        // target without a usable constructor makes injector creation fail, and Guice lists every
        // such error together.
        super.bind(AbstractDomain.class).to(Domain.class);
        super.bind(AbstractDomainLicense.class).to(DomainLicense.class);
        super.bind(AbstractDSViewServer.class).to(DSViewServer.class);
        super.bind(AbstractEmailNotification.class).to(EmailNotification.class);
        super.bind(AbstractEmailNotificationExtension.class).to(EmailNotificationExtension.class);
        super.bind(AbstractFileRecord.class).to(FileRecord.class);
        super.bind(AbstractHiddenUnitMapping.class).to(HiddenUnitMapping.class);
        super.bind(AbstractIntAuthenticationEntry.class).to(IntAuthenticationEntry.class);
        super.bind(AbstractKVMProfile.class).to(KVMProfile.class);
        super.bind(AbstractLicenseKey.class).to(LicenseKey.class);
        super.bind(AbstractLocalScheduledTaskInfo.class).to(LocalScheduledTaskInfo.class);
        super.bind(AbstractNmmDefinition.class).to(NmmDefinition.class);
        super.bind(AbstractNmmDSViewServerMapping.class).to(NmmDSViewServerMapping.class);
        super.bind(AbstractPropertyTable.class).to(PropertyTable.class);
        // Bindings are keyed by exact type. Code that injects ScheduledTask directly, rather than
        // AbstractScheduledTask, does not go through this line; it gets a just-in-time binding of
        // ScheduledTask itself instead.
        super.bind(AbstractScheduledTask.class).to(ScheduledTask.class);
        super.bind(AbstractService.class).to(Service.class);
        super.bind(AbstractSettings.class).to(Settings.class);
        super.bind(AbstractSiteLocDept.class).to(SiteLocDept.class);
        super.bind(AbstractSyslogFileRecord.class).to(SyslogFileRecord.class);
        super.bind(AbstractTrustStoreEntry.class).to(TrustStoreEntry.class);
        super.bind(AbstractTypeMapping.class).to(TypeMapping.class);
        super.bind(AbstractTypeOwner.class).to(TypeOwner.class);
        // Each base type has exactly one target, so linking AbstractUnit to a different subclass
        // of it would change what every AbstractUnit injection point receives, including static
        // fields filled through requestModelStaticInjection, without editing those classes.
        super.bind(AbstractUnit.class).to(Unit.class);
        super.bind(AbstractUnitCategoryMappings.class).to(UnitCategoryMappings.class);
        super.bind(AbstractUnitConnection.class).to(UnitConnection.class);
        super.bind(AbstractUnitGroup.class).to(UnitGroup.class);
        super.bind(AbstractUnitGroupMapping.class).to(UnitGroupMapping.class);
        super.bind(AbstractUnitLicense.class).to(UnitLicense.class);
        super.bind(AbstractUser.class).to(User.class);
        super.bind(AbstractUserGroup.class).to(UserGroup.class);
        super.bind(AbstractUserGroupMapping.class).to(UserGroupMapping.class);
        super.bind(AbstractUserRight.class).to(UserRight.class);
        super.bind(AbstractViews.class).to(Views.class);
        super.bind(AbstractViewTypeMapping.class).to(ViewTypeMapping.class);
        // The linchpin variants follow the same naming rule as the core models: drop the Abstract
        // prefix to get the target. For example, AbstractDSVTempSiteLocDept is linked to
        // DSVTempSiteLocDept and AbstractRPMTempDomain to RPMTempDomain.
        super.bind(AbstractDSVTempSiteLocDept.class).to(DSVTempSiteLocDept.class);
        super.bind(AbstractRPMTempSiteLocDept.class).to(RPMTempSiteLocDept.class);
        super.bind(AbstractMappingSiteLocDept.class).to(MappingSiteLocDept.class);
        super.bind(AbstractDSVTempDomain.class).to(DSVTempDomain.class);
        super.bind(AbstractRPMTempDomain.class).to(RPMTempDomain.class);
        super.bind(AbstractMappingDomain.class).to(MappingDomain.class);
        super.bind(AbstractDSVTempDomainLicense.class).to(DSVTempDomainLicense.class);
        super.bind(AbstractRPMTempDomainLicense.class).to(RPMTempDomainLicense.class);
        super.bind(AbstractMappingDomainLicense.class).to(MappingDomainLicense.class);
        super.bind(AbstractDSVTempLicenseKey.class).to(DSVTempLicenseKey.class);
        super.bind(AbstractRPMTempLicenseKey.class).to(RPMTempLicenseKey.class);
        super.bind(AbstractMappingLicenseKey.class).to(MappingLicenseKey.class);
        super.bind(AbstractDSVTempUnit.class).to(DSVTempUnit.class);
        super.bind(AbstractRPMTempUnit.class).to(RPMTempUnit.class);
        super.bind(AbstractMappingUnit.class).to(MappingUnit.class);
        super.bind(AbstractDSVTempUnitGroup.class).to(DSVTempUnitGroup.class);
        super.bind(AbstractRPMTempUnitGroup.class).to(RPMTempUnitGroup.class);
        super.bind(AbstractMappingUnitGroup.class).to(MappingUnitGroup.class);
        super.bind(AbstractDSVTempUnitGroupMapping.class).to(DSVTempUnitGroupMapping.class);
        super.bind(AbstractRPMTempUnitGroupMapping.class).to(RPMTempUnitGroupMapping.class);
        super.bind(AbstractMappingUnitGroupMapping.class).to(MappingUnitGroupMapping.class);
        super.bind(AbstractDSVTempTypeMapping.class).to(DSVTempTypeMapping.class);
        super.bind(AbstractRPMTempTypeMapping.class).to(RPMTempTypeMapping.class);
        super.bind(AbstractMappingTypeMapping.class).to(MappingTypeMapping.class);
        super.bind(AbstractDSVTempSettings.class).to(DSVTempSettings.class);
        super.bind(AbstractRPMTempSettings.class).to(RPMTempSettings.class);
        super.bind(AbstractMappingSettings.class).to(MappingSettings.class);
        // The DSViewServer, User, AuthServer and UserGroup groups list their variants in a
        // different order from the rest. Each line is a separate key, so the listing order does
        // not change which class a request receives.
        super.bind(AbstractMappingDSViewServer.class).to(MappingDSViewServer.class);
        super.bind(AbstractRPMTempDSViewServer.class).to(RPMTempDSViewServer.class);
        super.bind(AbstractDSVTempDSViewServer.class).to(DSVTempDSViewServer.class);
        super.bind(AbstractMappingUser.class).to(MappingUser.class);
        super.bind(AbstractDSVTempUser.class).to(DSVTempUser.class);
        super.bind(AbstractRPMTempUser.class).to(RPMTempUser.class);
        super.bind(AbstractDSVTempTrustStoreEntry.class).to(DSVTempTrustStoreEntry.class);
        super.bind(AbstractRPMTempTrustStoreEntry.class).to(RPMTempTrustStoreEntry.class);
        super.bind(AbstractMappingTrustStoreEntry.class).to(MappingTrustStoreEntry.class);
        super.bind(AbstractRPMTempAuthServer.class).to(RPMTempAuthServer.class);
        super.bind(AbstractDSVTempAuthServer.class).to(DSVTempAuthServer.class);
        super.bind(AbstractMappingAuthServer.class).to(MappingAuthServer.class);
        super.bind(AbstractRPMTempLicenseKey.class).to(RPMTempLicenseKey.class);
        super.bind(AbstractDSVTempLicenseKey.class).to(DSVTempLicenseKey.class);
        super.bind(AbstractRPMTempCertificate.class).to(RPMTempCertificate.class);
        super.bind(AbstractDSVTempCertificate.class).to(DSVTempCertificate.class);
        super.bind(AbstractMappingCertificate.class).to(MappingCertificate.class);
        super.bind(AbstractDSVTempUnitCategoryMappings.class).to(DSVTempUnitCategoryMappings.class);
        super.bind(AbstractRPMTempUnitCategoryMappings.class).to(RPMTempUnitCategoryMappings.class);
        super.bind(AbstractMappingUnitCategoryMappings.class).to(MappingUnitCategoryMappings.class);
        super.bind(AbstractDSVTempHiddenUnitMapping.class).to(DSVTempHiddenUnitMapping.class);
        super.bind(AbstractRPMTempHiddenUnitMapping.class).to(RPMTempHiddenUnitMapping.class);
        super.bind(AbstractMappingHiddenUnitMapping.class).to(MappingHiddenUnitMapping.class);
        super.bind(AbstractDSVTempUnitConnection.class).to(DSVTempUnitConnection.class);
        super.bind(AbstractRPMTempUnitConnection.class).to(RPMTempUnitConnection.class);
        super.bind(AbstractMappingUnitConnection.class).to(MappingUnitConnection.class);
        super.bind(AbstractDSVTempUserRight.class).to(DSVTempUserRight.class);
        super.bind(AbstractRPMTempUserRight.class).to(RPMTempUserRight.class);
        super.bind(AbstractMappingUserRight.class).to(MappingUserRight.class);
        super.bind(AbstractMappingUserGroup.class).to(MappingUserGroup.class);
        super.bind(AbstractDSVTempUserGroup.class).to(DSVTempUserGroup.class);
        super.bind(AbstractRPMTempUserGroup.class).to(RPMTempUserGroup.class);
        super.bind(AbstractMappingUserGroupMapping.class).to(MappingUserGroupMapping.class);
        super.bind(AbstractDSVTempUserGroupMapping.class).to(DSVTempUserGroupMapping.class);
        super.bind(AbstractRPMTempUserGroupMapping.class).to(RPMTempUserGroupMapping.class);
        super.bind(AbstractDSVTempPropertyTable.class).to(DSVTempPropertyTable.class);
        super.bind(AbstractRPMTempPropertyTable.class).to(RPMTempPropertyTable.class);
        super.bind(AbstractMappingPropertyTable.class).to(MappingPropertyTable.class);
        super.bind(AbstractDSVTempService.class).to(DSVTempService.class);
        super.bind(AbstractRPMTempService.class).to(RPMTempService.class);
        super.bind(AbstractMappingService.class).to(MappingService.class);
        // The DSVTemp and RPMTemp links for IntAuthenticationEntry sit here and its Mapping link
        // comes at the end, mirroring the static-injection list. NmmDefinition and TypeOwner get
        // only their two Temp links.
        super.bind(AbstractDSVTempIntAuthenticationEntry.class).to(DSVTempIntAuthenticationEntry.class);
        super.bind(AbstractRPMTempIntAuthenticationEntry.class).to(RPMTempIntAuthenticationEntry.class);
        super.bind(AbstractDSVTempTypeOwner.class).to(DSVTempTypeOwner.class);
        super.bind(AbstractRPMTempTypeOwner.class).to(RPMTempTypeOwner.class);
        super.bind(AbstractDSVTempNmmDefinition.class).to(DSVTempNmmDefinition.class);
        super.bind(AbstractRPMTempNmmDefinition.class).to(RPMTempNmmDefinition.class);
        // These last two links cover the sole Mapping variant of KVMProfile and the Mapping
        // variant of IntAuthenticationEntry. With them, every class statically injected in
        // requestModelStaticInjection has a target.
        super.bind(AbstractMappingKVMProfile.class).to(MappingKVMProfile.class);
        super.bind(AbstractMappingIntAuthenticationEntry.class).to(MappingIntAuthenticationEntry.class);
    }

    // Binds services, helpers and their implementations
    private void bindComponents() {
        // An untargeted binding on the nested type DatabaseTables inside DBSyncService. With no
        // target, Guice builds the type itself as it would for a just-in-time binding, but it does
        // so while creating the injector, so a construction problem stops startup.
        super.bind(DBSyncService.DatabaseTables.class);
        // Any injection point typed AbstractAssignRightsAction receives an
        // AssignAccessRightsAction from the users.group package. This is the only binding for that
        // base type in the module.
        super.bind(AbstractAssignRightsAction.class).to(AssignAccessRightsAction.class);
        // AuthenticatorInternal answers every injected AuthenticatorInterface.
        // AuthenticatorFactory has its statics injected further down, so any static
        // AuthenticatorInterface member it declares would receive this implementation too.
        super.bind(AuthenticatorInterface.class).to(AuthenticatorInternal.class);
        // DbConsistency, DbUtil and InitializeDB are bound here for instances and are also listed
        // for static injection. Their instance members are injected whenever Guice builds one of
        // them, and their static members once at injector creation; the two paths run
        // independently.
        super.bind(DbConsistency.class);
        super.bind(DbUtil.class);
        super.bind(InitializeDB.class);
        // Add-on, certificate and migration support classes are bound to themselves. Of the five
        // on these lines, only AddOnPresentationSupport is also listed for static injection; the
        // other four get injected members only on objects that Guice creates.
        super.bind(Adsap2CertificateSupport.class);
        super.bind(AddOnMigrationSupport.class);
        super.bind(MigrationAVWorksSupport.class);
        super.bind(MigrationSupport.class);
        super.bind(AddOnPresentationSupport.class);
        // DeleteUnit, SysMsgHndlr and UnitGroupNodes are bound to themselves and have no
        // static-injection request in this module. Any static @Inject members they declare
        // therefore stay unset by this module.
        super.bind(DeleteUnit.class);
        // RepositoryServiceImpl is both bound here and listed for static injection in
        // requestComponentStaticInjection. Objects Guice builds get their instance members, and
        // the class-level statics are set once at creation.
        super.bind(RepositoryServiceImpl.class);
        super.bind(SysMsgHndlr.class);
        super.bind(UnitGroupNodes.class);
        // Both secure task delegates are bound here and also statically injected further down.
        // That lets them receive instance dependencies when built by Guice, and static ones when
        // created any other way after the injector exists.
        super.bind(DisableSecureTaskDelegate.class);
        super.bind(EnableSecureTaskDelegate.class);
        // ConfigTemplateIdentity and ImageHelper also appear in the static-injection list. Binding
        // them means a missing dependency in either is reported when the injector is created.
        super.bind(ConfigTemplateIdentity.class);
        super.bind(ImageHelper.class);
        // DSViewX509TrustManager and BackupServerRegistration are bound to themselves without
        // static injection. Only instances obtained from Guice carry injected members.
        super.bind(DSViewX509TrustManager.class);
        super.bind(BackupServerRegistration.class);
        // Every injected UnitCmd is a StartSessionCmd. This is a linked binding without a scope,
        // like the model links, so each request yields a new object unless StartSessionCmd has a
        // scope annotation.
        super.bind(UnitCmd.class).to(StartSessionCmd.class);
    }

    // Static injection for actions, helpers, services and other components
    private void requestComponentStaticInjection() {
        // DSViewSequenceGenerator has no import. Under Java's name rules it therefore resolves to
        // the class of that name in this module's own package, com.valtarex.dsview.common.
        requestStaticInjection(ModelDataSource.class);
        requestStaticInjection(DSViewSequenceGenerator.class);
        // Reports, domain, nmms and unit-sync actions from the server action packages. Each
        // receives its static @Inject members once, when the injector is created, and sees default
        // values if used before then.
        requestStaticInjection(ExportAssetCSVAction.class);
        requestStaticInjection(AddDomainWizard.class);
        requestStaticInjection(NmmPowerAction.class);
        requestStaticInjection(TargetDeviceNamingAction.class);
        requestStaticInjection(AutoDiscoveryAction.class);
        requestStaticInjection(AutoNamePullAction.class);
        requestStaticInjection(AutoNamePushAction.class);
        requestStaticInjection(AutoTopologyUpdateAction.class);
        requestStaticInjection(AddUnitWizardDefaultsAction.class);
        requestStaticInjection(ResyncWizardDefaultsAction.class);
        requestStaticInjection(AddServiceWizard.class);
        // A second class named AddServiceWizard, from the units.device package. Java allows
        // importing only one class per simple name, so this one must be written with its full
        // name, while the unqualified AddServiceWizard above is the common.properties one.
        requestStaticInjection(com.valtarex.dsview.server.action.units.device.AddServiceWizard.class);
        // From here to TreeViewUnitListProducer the list covers unit-group nodes and unit wizards,
        // including resync, CSV export, the two database-import wizards, merge and move helpers,
        // UnitHelper, and the Operation base used by the view operations.
        requestStaticInjection(UnitGroupNode.class);
        requestStaticInjection(ResyncApplianceWizard.class);
        requestStaticInjection(ExportUnitsCSVAction.class);
        requestStaticInjection(ImportDsview2xDatabaseWizard.class);
        requestStaticInjection(ImportDataWizard.class);
        // MergeEndPointsHelper sits with the merge wizards here. The related MergeEndPointsAction,
        // ApplianceMergeEndPointsAction and MergeApplianceSettingsHelper from the endpoint package
        // are requested later in the list.
        requestStaticInjection(MergeEndPointsHelper.class);
        requestStaticInjection(MergeCascadeSwitchesWizard.class);
        requestStaticInjection(MergeTargetDevicesWizard.class);
        requestStaticInjection(MergeUnitHelper.class);
        requestStaticInjection(MoveUnitHelper.class);
        requestStaticInjection(UnitHelper.class);
        requestStaticInjection(Operation.class);
        requestStaticInjection(TreeViewUnitListProducer.class);
        // User-management wizards come first, then AuthenticatorFactory and AuthorizerHelper from
        // the auth package. A static AuthenticatorInterface member among them resolves to
        // AuthenticatorInternal through bindComponents.
        requestStaticInjection(AddAuthServerWizard.class);
        requestStaticInjection(AddUserWizard.class);
        requestStaticInjection(AddGroupWizard.class);
        requestStaticInjection(AuthenticatorFactory.class);
        requestStaticInjection(AuthorizerHelper.class);
        // DbConsistency and DbUtil are also bound in bindComponents. DSViewDatabase is requested
        // only here, so only its static members are injected by this module.
        requestStaticInjection(DbConsistency.class);
        requestStaticInjection(DbUtil.class);
        requestStaticInjection(DSViewDatabase.class);
        // Partners and ToolAction come from the model packages but are not linked in bindModels.
        // Static injection is the only thing this module does for them.
        requestStaticInjection(Partners.class);
        requestStaticInjection(ToolAction.class);
        // NmmElementHelper, AuditLogService and the two file helpers from service.file are
        // statically injected. Any of their static dependencies typed as model base classes
        // resolve through bindModels.
        requestStaticInjection(NmmElementHelper.class);
        requestStaticInjection(AuditLogService.class);
        requestStaticInjection(OfflineFileRecordHelper.class);
        requestStaticInjection(SyslogFileHelper.class);
        // The eight classes on these lines come from service.nmm.api: AuthServiceSupport,
        // ConnectionSupport, Event, PropertyTableSupport, ServerSupport, SystemSupport,
        // UnitSupport and UserGroupSupport. DeleteUnit and RepositoryServiceImpl from that package
        // are handled in bindComponents, and RepositoryServiceImpl is also requested near the end
        // of this method.
        requestStaticInjection(AuthServiceSupport.class);
        requestStaticInjection(ConnectionSupport.class);
        requestStaticInjection(Event.class);
        requestStaticInjection(PropertyTableSupport.class);
        requestStaticInjection(ServerSupport.class);
        requestStaticInjection(SystemSupport.class);
        requestStaticInjection(UnitSupport.class);
        requestStaticInjection(UserGroupSupport.class);
        // NmmService, NmmSettingsHelper and the unit-status helpers, including the two unitsync
        // name and topology helpers, get their statics here. This means their static members can
        // be read safely only after injector creation has finished.
        requestStaticInjection(NmmService.class);
        requestStaticInjection(NmmSettingsHelper.class);
        requestStaticInjection(UnitSyncNameHelper.class);
        requestStaticInjection(UnitSyncTopologyHelper.class);
        requestStaticInjection(UnitStatusHelper.class);
        // The three helpers from util.nmm.mapping come next. NmmUnitInfo from the same package is
        // requested further down, next to AddOnSessionLaunchSupport.
        requestStaticInjection(NmmConnectionHelper.class);
        requestStaticInjection(NmmConnectionPathHelper.class);
        requestStaticInjection(NmmSysLogEventHelper.class);
        // GenerateUnitService from util.nmm.test is requested like the rest, so its static members
        // are set in every injector built from this module.
        requestStaticInjection(GenerateUnitService.class);
        requestStaticInjection(ImageHelper.class);
        requestStaticInjection(TypeUtil.class);
        // The two connection-pool key factories, ConnectionPathHelper, LoginHelper and
        // UserServiceHelper from util and webservices. The other webservices helpers,
        // LDAPUserServiceHelper and UserGroupServiceHelper, are requested near the end.
        requestStaticInjection(Adsap2ConnPoolKeyFactory.class);
        requestStaticInjection(AsmpConnPoolKeyFactory.class);
        requestStaticInjection(ConnectionPathHelper.class);
        requestStaticInjection(LoginHelper.class);
        requestStaticInjection(UserServiceHelper.class);
        // These five classes come from the xmlhttp packages: three from reports.asset, plus
        // Connections and UnitBulkEdit from units.units.
        requestStaticInjection(ApplianceModelTypes.class);
        requestStaticInjection(TargetDevices.class);
        requestStaticInjection(Units.class);
        requestStaticInjection(Connections.class);
        requestStaticInjection(UnitBulkEdit.class);
        // InitializeDB is also bound in bindComponents. SetupPrimaryWizardPage, GroupNode,
        // DSViewResourceBundle and ServerAction that follow have no bindings and rely on static
        // injection alone.
        requestStaticInjection(InitializeDB.class);
        requestStaticInjection(SetupPrimaryWizardPage.class);
        requestStaticInjection(GroupNode.class);
        requestStaticInjection(DSViewResourceBundle.class);
        requestStaticInjection(ServerAction.class);
        // DiscoverAddAppsPage is the wizard page and DiscoverAddApps the webservices class of the
        // same stem. Both receive their statics independently.
        requestStaticInjection(DiscoverAddAppsPage.class);
        requestStaticInjection(DiscoverAddApps.class);
        requestStaticInjection(AddOnNmmElementSupport.class);
        requestStaticInjection(ApplianceOverviewAction.class);
        // ConnectionPath is a model-package class with no link in bindModels. Here it gets only
        // static injection.
        requestStaticInjection(ConnectionPath.class);
        requestStaticInjection(UsergroupAction.class);
        // ModifyNameAction without qualification is the one from system.files.configuration,
        // matching its import. The other ModifyNameAction classes below must be written in full
        // because Java allows only one imported class per simple name.
        requestStaticInjection(ConfigurationListAction.class);
        requestStaticInjection(ModifyNameAction.class);
        requestStaticInjection(FirmwareListAction.class);
        requestStaticInjection(VPNCertListAction.class);
        // The firmware and vpncert ModifyNameAction classes, named in full for the same reason.
        // The templates variant follows a few lines below.
        requestStaticInjection(com.valtarex.dsview.server.action.system.files.firmware.ModifyNameAction.class);
        requestStaticInjection(com.valtarex.dsview.server.action.system.files.vpncert.ModifyNameAction.class);
        requestStaticInjection(UploadFirmwareCompleteWizardPage.class);
        requestStaticInjection(UploadVPNCertCompleteWizardPage.class);
        requestStaticInjection(com.valtarex.dsview.server.action.system.files.templates.ModifyNameAction.class);
        requestStaticInjection(TemplatesListAction.class);
        // License, certificate-update, wizard-defaults, backup-server and unit-sync actions from
        // the system package tree.
        requestStaticInjection(ManageVirtualLicenseAction.class);
        requestStaticInjection(AddLicenseKeyAction.class);
        requestStaticInjection(UpdateCertCommand.class);
        requestStaticInjection(AddUnitWizardDefaultsAction.class);
        requestStaticInjection(ResyncWizardDefaultsAction.class);
        requestStaticInjection(CreateCertificateWizardPage.class);
        requestStaticInjection(BackupServerListAction.class);
        requestStaticInjection(ImportCertificateWizardPage.class);
        requestStaticInjection(AutoNamePullAction.class);
        requestStaticInjection(AutoTopologyUpdateAction.class);
        requestStaticInjection(AutoNamePushAction.class);
        requestStaticInjection(AutoDiscoveryAction.class);
        // Domain list, NmmPowerAction, audit-log and email-notification classes, then the
        // profile-preference CertificateAction and SshKeyAction named by their imports.
        requestStaticInjection(DomainListAction.class);
        requestStaticInjection(NmmPowerAction.class);
        requestStaticInjection(AuditListAction.class);
        requestStaticInjection(EmailNotificationListAction.class);
        requestStaticInjection(AddEmailNotificationCompleteWizardPage.class);
        requestStaticInjection(CertificateAction.class);
        requestStaticInjection(SshKeyAction.class);
        // Authentication-server and user-group actions. The user-package CertificateAction and
        // SshKeyAction that follow are named in full because their simple names already refer to
        // the profile.preferences classes.
        requestStaticInjection(AcceptCertificateAction.class);
        requestStaticInjection(AuthServerPropertiesAction.class);
        requestStaticInjection(CertificatesAction.class);
        requestStaticInjection(AuthListAction.class);
        requestStaticInjection(ViewMembersAction.class);
        requestStaticInjection(GroupListAction.class);
        requestStaticInjection(MembersAction.class);
        requestStaticInjection(com.valtarex.dsview.server.action.users.user.CertificateAction.class);
        requestStaticInjection(com.valtarex.dsview.server.action.users.user.SshKeyAction.class);
        requestStaticInjection(UserListAction.class);
        requestStaticInjection(UserListAction2.class);
        requestStaticInjection(IntAuthAction.class);
        // ServiceView and ServicesListAction here are the common.properties classes named by the
        // imports. The units.device classes of the same names are requested later with full names.
        requestStaticInjection(ServiceView.class);
        requestStaticInjection(ConnectionAction.class);
        requestStaticInjection(ServicesListAction.class);
        requestStaticInjection(ConfigurationTemplateAction.class);
        // The add-unit wizard pages and processes from units.units.add, covering the appliance,
        // embedded and template pages, AutoDiscovery, and the target-device complete page.
        requestStaticInjection(NewAppSwitchConfigPage.class);
        requestStaticInjection(AutoDiscovery.class);
        requestStaticInjection(NewAppInitTemplatePage.class);
        requestStaticInjection(NewEmbedAddDevicePage.class);
        requestStaticInjection(NewAppGenericCompletePage.class);
        requestStaticInjection(ReplaceUnitConfigTemplateFileSearchPage.class);
        requestStaticInjection(NewAppAddDevicePage.class);
        requestStaticInjection(NewEmb1AddDevicePage.class);
        requestStaticInjection(NewEmb2AddDevicePage.class);
        requestStaticInjection(NewEmb5AddDevicePage.class);
        requestStaticInjection(NewAppsInitTemplatePage.class);
        requestStaticInjection(NewAppsInitTemplateProcess.class);
        requestStaticInjection(TargetDeviceCompletePage.class);
        requestStaticInjection(SessionLaunchAction.class);
        // Endpoint merge classes followed by the merge and move wizard pages.
        // MergeEndPointsHelper, requested earlier, belongs to the same endpoint package.
        requestStaticInjection(MergeEndPointsAction.class);
        requestStaticInjection(ApplianceMergeEndPointsAction.class);
        requestStaticInjection(MergeApplianceSettingsHelper.class);
        requestStaticInjection(OperationWizardPage.class);
        requestStaticInjection(MoveWizardPage.class);
        // Cascade overview and the profiles, departments and sites list actions.
        // LocationsListAction and ApplianceConnectionsAction follow after the two units.device
        // classes.
        requestStaticInjection(CascadeOverviewAction.class);
        requestStaticInjection(ProfilesListAction.class);
        requestStaticInjection(DepartmentsListAction.class);
        requestStaticInjection(SitesListAction.class);
        // The units.device ServiceView and ServicesListAction, named in full because the imported
        // simple names point at the common.properties classes.
        requestStaticInjection(com.valtarex.dsview.server.action.units.device.ServiceView.class);
        requestStaticInjection(com.valtarex.dsview.server.action.units.device.ServicesListAction.class);
        requestStaticInjection(LocationsListAction.class);
        requestStaticInjection(ApplianceConnectionsAction.class);
        // Unit-group actions. The unqualified DeleteOperation is the group.views.operations class
        // from the imports, and the fully qualified one is the units.views.operations class beside
        // HideOperation and UnhideOperation.
        requestStaticInjection(ModifyGroupAction.class);
        requestStaticInjection(AddUnitGroupAction.class);
        requestStaticInjection(AssignMembersGroupAction.class);
        requestStaticInjection(ViewGroupMembersGroupAction.class);
        requestStaticInjection(DeleteOperation.class);
        requestStaticInjection(com.valtarex.dsview.server.action.units.views.operations.DeleteOperation.class);
        requestStaticInjection(HideOperation.class);
        requestStaticInjection(UnhideOperation.class);
        requestStaticInjection(UnitViewAction.class);
        requestStaticInjection(TreeViewUnitListProducer.class);
        // Utility actions for backup-server registration, file records and licenses. NmmUnitInfo,
        // the session-launch support, TargetHiearchy and the task list follow.
        requestStaticInjection(RegisterBackupServerAction.class);
        requestStaticInjection(RenameFileRecordAction.class);
        requestStaticInjection(GetFileRecordAction.class);
        requestStaticInjection(ChangeLicenseAction.class);
        requestStaticInjection(NmmUnitInfo.class);
        requestStaticInjection(AddOnSessionLaunchSupport.class);
        requestStaticInjection(TargetHiearchy.class);
        requestStaticInjection(TasksListAction.class);
        // Server-certificate, certificate-export, unit-properties and network actions, then the
        // five generic actions whose names begin with HTML5 or UMG.
        requestStaticInjection(ServerCertificateAction.class);
        requestStaticInjection(CertificateExportAction.class);
        requestStaticInjection(UnitPropertiesAction.class);
        requestStaticInjection(NetworkAction.class);
        requestStaticInjection(HTML5VMWareAction.class);
        requestStaticInjection(HTML5SSHAction.class);
        requestStaticInjection(HTML5SerialAction.class);
        requestStaticInjection(HTML5Action.class);
        requestStaticInjection(UMGGenericAction.class);
        // RepositoryServiceImpl and the two secure task delegates are also bound in
        // bindComponents. The directory and user-group webservices helpers follow.
        requestStaticInjection(RepositoryServiceImpl.class);
        requestStaticInjection(EnableSecureTaskDelegate.class);
        requestStaticInjection(DisableSecureTaskDelegate.class);
        requestStaticInjection(LDAPUserServiceHelper.class);
        requestStaticInjection(UserGroupServiceHelper.class);
        // ConfigTemplateIdentity and AddOnPresentationSupport are also bound in bindComponents.
        // ConfigurationTemplateInterface and ConnectSSH are only requested here.
        requestStaticInjection(ConfigurationTemplateInterface.class);
        requestStaticInjection(ConfigTemplateIdentity.class);
        requestStaticInjection(AddOnPresentationSupport.class);
        requestStaticInjection(ConnectSSH.class);
        // Task delegates for move-to-managed, configuration-template saving and topology updates,
        // plus AddOnOperationsSupport and NmmVirtualizationAction.
        requestStaticInjection(MoveToManagedTaskDelegate.class);
        requestStaticInjection(AddOnOperationsSupport.class);
        requestStaticInjection(SaveConfigurationTemplateTaskDelegate.class);
        requestStaticInjection(UpdateTopologyTaskDelegate.class);
        requestStaticInjection(NmmVirtualizationAction.class);
        // From here the list covers the linchpin packages: merge services and rules, register and
        // deregister services, hub registration, unit-type utilities and merge actions. Their
        // statics typed as DSVTemp, RPMTemp or Mapping bases resolve through the links in
        // bindModels.
        requestStaticInjection(SiteLocDeptMergeService.class);
        requestStaticInjection(SettingsMergeService.class);
        // RegisterRPMService and DeRegisterRPMService come from different linchpin packages,
        // service.register and service.deRegister, but are requested side by side.
        requestStaticInjection(RegisterRPMService.class);
        requestStaticInjection(DeRegisterRPMService.class);
        requestStaticInjection(TrustStoreEntriesMergeService.class);
        requestStaticInjection(UnitGroupMergeService.class);
        // The merge rules sit next to the service of the same entity: UnitGroupMergeRule after
        // UnitGroupMergeService and DomainMergeRule after DomainMergeService. The linchpin actions
        // for duplicate unit groups and domain merging follow.
        requestStaticInjection(UnitGroupMergeRule.class);
        requestStaticInjection(ShowDuplicatedUnitGroupAction.class);
        requestStaticInjection(DomainMergeService.class);
        requestStaticInjection(DomainMergeRule.class);
        requestStaticInjection(InitMergeDomainAction.class);
        requestStaticInjection(MergeDomainAction.class);
        requestStaticInjection(MergeUserAction.class);
        requestStaticInjection(CertificateMergeService.class);
        requestStaticInjection(TypeMappingMergeService.class);
        requestStaticInjection(UnitMergeService.class);
        requestStaticInjection(UnitConnectionMergeService.class);
        requestStaticInjection(AuthServerMergeService.class);
        requestStaticInjection(DSVServerMergeService.class);
        requestStaticInjection(ServiceMergeService.class);
        requestStaticInjection(AccessRightMergeService.class);
        requestStaticInjection(UserGroupMergeService.class);
        requestStaticInjection(UserMergeService.class);
        // DSViewHubServerRegistration comes from the linchpin symmetric package. It sits among the
        // merge services but is requested like any other class.
        requestStaticInjection(DSViewHubServerRegistration.class);
        requestStaticInjection(PropertyTableMergeService.class);
        // DSVUnitTypeUtil and RPMUnitTypeUtil come from linchpin.util. The three user-group
        // actions that end the list come from linchpin.action.usergroup.
        requestStaticInjection(DSVUnitTypeUtil.class);
        requestStaticInjection(RPMUnitTypeUtil.class);
        requestStaticInjection(PreMergeUserGroupAction.class);
        requestStaticInjection(MergeUserGroupAction.class);
        requestStaticInjection(RenameUserGroupAction.class);
    }
}
