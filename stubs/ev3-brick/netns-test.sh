#!/usr/bin/env bash
# The robot search (EV3Discovery.main) runs in one network
# namespace, the EV3 brick stand-in in another, the two joined by a veth pair. The broadcast never
# touches this machine's own interfaces. Needs root and iproute2; run after `mvn install`.
# usage: bash stubs/ev3-brick/netns-test.sh
set -euo pipefail
cd "$(dirname "$0")"
root=$(cd ../.. && pwd)

mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
brick_cp="target/classes:$(cat target/cp.txt)"
srobot_cp="${SROBOT_CP:-$root/001_vn/target/classes}"

pc=srb-pc-$$
dev=srb-brick-$$
tmp=$(mktemp -d)
pid=""
cleanup() {
  [ -n "$pid" ] && kill "$pid" 2>/dev/null || true
  ip netns del "$pc" 2>/dev/null || true
  ip netns del "$dev" 2>/dev/null || true
  rm -rf "$tmp"
}
trap cleanup EXIT

ip netns add "$pc"
ip netns add "$dev"
ip link add veth-pc netns "$pc" type veth peer name veth-brick netns "$dev"
ip -n "$pc" addr add 192.0.2.1/24 brd + dev veth-pc
ip -n "$dev" addr add 192.0.2.2/24 brd + dev veth-brick
for ns in "$pc" "$dev"; do
  ip -n "$ns" link set lo up
done
ip -n "$pc" link set veth-pc up
ip -n "$dev" link set veth-brick up

# the brick listens on every address of its own namespace, so the broadcast reaches it
ip netns exec "$dev" java -cp "$brick_cp" vn.edu.solbebex.ev3brick.Ev3Brick 22 robot maker "$tmp/brick" 0.0.0.0 \
  > "$tmp/brick.log" 2>&1 &
pid=$!
for _ in $(seq 1 100); do
  grep -q 'stand-in on' "$tmp/brick.log" && break
  sleep 0.2
done

# EV3Discovery.main prints the answers of the first 2 s; its receiver threads never end
ip netns exec "$pc" timeout 8 java -cp "$srobot_cp" vn.edu.solbebex.robot.view.gui.EV3Discovery \
  > "$tmp/search.log" 2>&1 || true
cat "$tmp/search.log"
if grep -qx '192.0.2.2 SRobot EV3 brick stand-in 1.0' "$tmp/search.log"; then
  echo "EV3 search in network namespaces: OK"
else
  echo "EV3 search in network namespaces: FAILED"
  exit 1
fi
