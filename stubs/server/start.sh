#!/bin/bash
# Starts the stand-in backend server (stubs/server) in the background on IP:80 (HTTP) and IP:443 (HTTPS),
# after ending the one that ran on IP before. The build runs it before the tests.
#   bash stubs/server/start.sh OUT_DIR [IP] [GSON_JAR]
# OUT_DIR gets the compiled server, its log (server.log), the hosts file for the app's JVM
# (-Djdk.net.hosts.file) and the trust store for its certificate (-Djavax.net.ssl.trustStore).
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=$(mkdir -p "$1" && cd "$1" && pwd); ip=${2:-127.0.0.1}
gson=${3:-$(ls ~/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar)}
pkill -f "stub.Server $ip " && sleep 0.5 || true
rm -rf "$out/classes"; mkdir -p "$out/classes"
javac -nowarn -encoding UTF-8 -cp "$gson" -d "$out/classes" $(find "$here/src" -name '*.java')
sed "s/^127\.0\.0\.1/$ip/" "$here/hosts" > "$out/hosts"
if [ ! -f "$out/server.jks" ]; then
  san=$(awk '{print "dns:"$2}' "$here/hosts" | paste -sd, -)
  keytool -genkeypair -keystore "$out/server.jks" -storepass changeit -keypass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example -ext "SAN=$san" >/dev/null 2>&1
  keytool -exportcert -keystore "$out/server.jks" -storepass changeit -alias stub -file "$out/server.cer" >/dev/null 2>&1
  rm -f "$out/truststore.jks"
  keytool -importcert -noprompt -keystore "$out/truststore.jks" -storepass changeit -alias stub -file "$out/server.cer" >/dev/null 2>&1
fi
nohup java -cp "$out/classes:$gson" stub.Server "$ip" "$out/server.jks" "$here/seed" > "$out/server.log" 2>&1 &
echo $! > "$out/pid"
for i in $(seq 1 50); do
  kill -0 "$(cat "$out/pid")" 2>/dev/null || break
  grep -q "^stub server on" "$out/server.log" && exit 0
  sleep 0.2
done
echo "stub server did not start; see $out/server.log" >&2; cat "$out/server.log" >&2; exit 1
