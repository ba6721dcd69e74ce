#!/usr/bin/env bash
# Makes a local one-node Redis cluster ready on 127.0.0.1 (port REDIS_PORT, 7000 by default):
# installs Debian's redis-server when it is missing, starts it in cluster mode when nothing
# answers on the port, gives it all 16384 slots and waits for cluster_state:ok.
# Safe to run again while the node is up.
set -euo pipefail

PORT="${REDIS_PORT:-7000}"

if ! command -v redis-server >/dev/null 2>&1; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update
    apt-get install -y redis-server
fi

cli() { redis-cli -h 127.0.0.1 -p "$PORT" "$@"; }

if [ "$(cli ping 2>/dev/null)" != "PONG" ]; then
    dir="$(mktemp -d)"
    redis-server --port "$PORT" --bind 127.0.0.1 --dir "$dir" \
        --cluster-enabled yes --cluster-config-file "nodes-$PORT.conf" \
        --save "" --appendonly no --daemonize yes --logfile "$dir/redis.log"
    for _ in $(seq 50); do
        [ "$(cli ping 2>/dev/null)" = "PONG" ] && break
        sleep 0.2
    done
fi

if cli cluster info | grep -q '^cluster_slots_assigned:0'; then
    cli cluster addslotsrange 0 16383 >/dev/null
fi

for _ in $(seq 100); do
    if cli cluster info | grep -q '^cluster_state:ok'; then
        echo "redis cluster node ready on 127.0.0.1:$PORT"
        exit 0
    fi
    sleep 0.2
done
echo "redis cluster node on 127.0.0.1:$PORT did not reach cluster_state:ok" >&2
exit 1
