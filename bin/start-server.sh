#!/bin/bash
# Starts the server: lays out the home that the code reads, then runs JettyServerMain with the
# working directory <home>/bin. Usage: bin/start-server.sh [home] [https port]
# (defaults: app/target/home and 8443). The database is PostgreSQL at 127.0.0.1:5432 (user
# postgres); DSVIEW_DB names the database (default dsview), made when absent.
set -e
REPO=$(cd "$(dirname "$0")/.." && pwd)
H=$(mkdir -p "${1:-$REPO/app/target/home}" && cd "${1:-$REPO/app/target/home}" && pwd)
PORT=${2:-8443}
DB=${DSVIEW_DB:-dsview}
FLAGS="--add-exports java.base/sun.security.pkcs=ALL-UNNAMED --add-exports java.base/sun.security.util=ALL-UNNAMED --add-exports java.base/sun.net.util=ALL-UNNAMED --add-exports java.base/sun.net.www.protocol.https=ALL-UNNAMED --add-exports java.naming/com.sun.jndi.ldap=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED --patch-module jdk.unsupported=$REPO/app/target/patch/jdk.unsupported --patch-module jdk.jsobject=$REPO/app/target/patch/jdk.jsobject --add-reads jdk.jsobject=java.desktop"

# The classpath: the build's classes, the shaded SymmetricDS jar and the libraries.
(cd "$REPO" && mvn -q -B package -DskipTests dependency:build-classpath -Dmdep.outputFile="$H/classpath.txt")
CP="$H/classes:$REPO/app/target/classes:$(cat "$H/classpath.txt")"

mkdir -p "$H/bin" "$H/etc" "$H/conf" "$H/classes/com/valtarex/dsview/server/util/jetty"
echo "https=$PORT" > "$H/bin/ports.properties"
if [ ! -f "$H/bin/dsview-server.properties" ]; then
  cat > "$H/bin/dsview-server.properties" <<P
InstallDate=$(date -u +%Y-%m-%d)
ComputerName=$(hostname)
MachineGUID=$(cat /proc/sys/kernel/random/uuid)
TimeValue=$(date +%s)
P
fi
if [ ! -f "$H/etc/symmetric.properties" ]; then
  cat > "$H/etc/symmetric.properties" <<P
engine.name=dsview
db.driver=org.postgresql.Driver
db.url=
db.user=
db.password=
group.id=HUB
external.id=
registration.url=https://127.0.0.1:$PORT/sync/sync
sync.url=https://127.0.0.1:$PORT/sync/sync
P
fi
[ -f "$H/conf/symmetric.properties" ] || cp "$H/etc/symmetric.properties" "$H/conf/symmetric.properties"

# The HTTPS key and certificate, made on this machine: keytool makes them, and the key manager
# reads them from the classpath resource jetty.cert (int length, X.509 DER certificate, int
# length, PKCS#8 RSA key). DataSource.properties holds the password encrypted by UtilEncrypt.
CERT="$H/classes/com/valtarex/dsview/server/util/jetty/jetty.cert"
if [ ! -f "$CERT" ]; then
  rm -f "$H/jetty.p12"
  keytool -genkeypair -alias default -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$(hostname)" \
    -keystore "$H/jetty.p12" -storetype PKCS12 -storepass dsview -keypass dsview
fi
cat > "$H/layout.jsh" <<P
import java.io.*;
import java.security.*;
import com.valtarex.dsview.datamigration.utility.UtilEncrypt;
import org.apache.commons.codec.binary.Base64;
if (!new File("$CERT").exists()) {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(new FileInputStream("$H/jetty.p12"), "dsview".toCharArray());
    byte[] cert = ks.getCertificate("default").getEncoded();
    byte[] key = ks.getKey("default", "dsview".toCharArray()).getEncoded();
    DataOutputStream out = new DataOutputStream(new FileOutputStream("$CERT"));
    out.writeInt(cert.length); out.write(cert); out.writeInt(key.length); out.write(key); out.close();
}
if (!new File("$H/bin/DataSource.properties").exists()) {
    byte[] password = UtilEncrypt.encrypt(Base64.encodeBase64("postgres".getBytes()), UtilEncrypt.generateKey("$H"));
    PrintWriter out = new PrintWriter("$H/bin/DataSource.properties");
    out.println("javax.persistence.jdbc.url=jdbc:postgresql://127.0.0.1:5432/$DB");
    out.println("javax.persistence.jdbc.user=postgres");
    out.println("javax.persistence.jdbc.password=" + new String(Base64.encodeBase64(password)));
    out.close();
}
/exit
P
jshell -q --class-path "$CP" "$H/layout.jsh"

psql -h 127.0.0.1 -U postgres -tAc "select 1 from pg_database where datname='$DB'" | grep -q 1 \
  || createdb -h 127.0.0.1 -U postgres "$DB"

cd "$H/bin"
exec java $FLAGS -Djetty.home="$H" -cp "$CP" com.valtarex.dsview.server.util.jetty.JettyServerMain \
  "$REPO/009_util/src/main/webapp"
