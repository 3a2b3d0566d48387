#!/usr/bin/env python3
"""A plain stand-in for the zone controller and its Wi-Fi module, not the device.

It answers the app's UDP search with "<ip>,<mac>,AirTouch" and serves TCP: every 13-byte frame it
receives is applied to the unit's state (a poll changes nothing) and answered with a 353-byte
status frame built from that state. The search is seen through a raw socket (root), since the app
itself holds UDP port 48899 on this machine.
"""
import argparse
import socket
import threading

SEARCH = b"HF-A11ASSISTHREAD"


class Unit:
    def __init__(self):
        self.lock = threading.Lock()
        self.system_name = "Stand-in Home"
        self.names = ["Master", "Dining", "Living", "Theatre", "Bed 1", "Bed 2", "Study"]
        # each group's (start zone, zone count); Living has two zones
        self.grouping = [(0, 1), (1, 1), (2, 2), (4, 1), (5, 1), (6, 1), (7, 1)]
        self.zones = 8
        self.on = [True, False, True, True, False, False, True, False] + [False] * 8
        self.step = [5, 7, 10, 10, 3, 6, 8, 4] + [0] * 8
        self.balance = [10, 8, 9, 9, 6, 7, 10, 5] + [0] * 8
        self.low, self.high, self.limits_disabled = 18, 28, False
        self.bypass, self.spill_step = False, 3
        self.turbo = 0  # 1-based group, 0 none
        self.installer, self.phone, self.reminder = "J. Smith", "0412345678", 2
        self.temperature = 23
        self.ac_on, self.ac_program = True, 0
        # four programs, each Mon-Fri, Sat, Sun x two slots x (start, end); None = disabled time
        self.programs = [
            [(6, 30), (8, 0), (17, 0), (22, 30), (8, 0), (12, 0), None, None, (9, 0), (11, 0), None, None],
            [(7, 0), (9, 0), (18, 0), (23, 0), (7, 30), None, (19, 0), (22, 0), None, None, (18, 0), (21, 0)],
            [(5, 45), (7, 15), None, None, (10, 0), (14, 0), (16, 0), (20, 0), (10, 0), (14, 0), None, None],
            [None, None, (12, 0), (13, 0), None, None, None, None, (6, 0), (23, 59), None, None],
        ]

    def groups(self):
        return len(self.names)

    def group_zones(self, g):
        start, count = self.grouping[g]
        return range(start, start + count)

    def apply(self, frame):
        """Applies one command frame: per group nibble 8 toggle, 4 long press, 2 down, 1 up."""
        if len(frame) != 13 or frame[0] != 0x55 or sum(frame[:12]) & 0xFF != frame[12]:
            return
        if frame[1] != 1:
            return
        with self.lock:
            for k in range(8):
                for g, bits in ((2 * k, frame[3 + k] >> 4), (2 * k + 1, frame[3 + k] & 0x0F)):
                    if g >= self.groups() or not bits:
                        continue
                    zones = self.group_zones(g)
                    if bits & 8:
                        state = not self.on[zones[0]]
                        for z in zones:
                            self.on[z] = state
                    if bits & 4:
                        self.turbo = 0 if self.turbo == g + 1 else g + 1
                    for z in zones:
                        if bits & 2:
                            self.step[z] = max(1, self.step[z] - 1)
                        if bits & 1:
                            self.step[z] = min(10, self.step[z] + 1)
            if frame[11] & 0x80:
                self.ac_on = not self.ac_on

    def status(self):
        with self.lock:
            f = bytearray(353)
            f[0], f[1] = 0x55, 0x01
            f[2] = (0x80 if self.ac_on else 0) | self.ac_program
            f[3] = 1
            f[4] = 22
            for p, times in enumerate(self.programs):
                for i, t in enumerate(times):
                    at = 7 + p * 24 + i * 2
                    f[at], f[at + 1] = (0x80, 0) if t is None else t
            for g in range(16):
                name = self.names[g] if g < self.groups() else ""
                f[103 + g * 8:111 + g * 8] = name.ljust(8)[:8].encode("ascii")
            # too little air with fewer than two zones open: the last zone takes the spill
            spill = sum(1 for z in range(self.zones) if self.on[z]) < 2
            for z in range(self.zones):
                spilling = spill and not self.bypass and z == self.zones - 1
                f[231 + z] = (0x80 if self.on[z] else 0) | (0x40 if spilling else 0)
                f[263 + z] = self.balance[z]
                f[309 + z] = self.step[z]
            for g in range(16):
                start, count = self.grouping[g] if g < self.groups() else (0, 0)
                f[247 + g] = start << 4 | count
            f[279], f[280], f[281] = self.groups(), self.zones, self.low
            f[282] = (0x80 if self.limits_disabled else 0) | self.high
            f[283] = (0x80 if self.bypass else 0) | self.spill_step
            f[284] = self.turbo
            f[285] = (0x20 if self.turbo else 0) | (0x10 if spill else 0)
            f[286:296] = self.installer.ljust(10)[:10].encode("ascii")
            f[296:308] = self.phone.ljust(12)[:12].encode("ascii")
            f[308] = self.reminder
            f[325] = self.temperature
            f[326:342] = self.system_name.ljust(16)[:16].encode("ascii")
            f[352] = sum(f[:352]) & 0xFF
            return bytes(f)


def serve_link(unit, conn):
    with conn:
        buf = b""
        while True:
            data = conn.recv(64)
            if not data:
                return
            buf += data
            while len(buf) >= 13:
                frame, buf = buf[:13], buf[13:]
                unit.apply(frame)
                conn.sendall(unit.status())


def serve_tcp(unit, ip, port):
    server = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind((ip, port))
    server.listen()
    while True:
        conn, _ = server.accept()
        threading.Thread(target=serve_link, args=(unit, conn), daemon=True).start()


def answer_search(ip, mac, search_port):
    try:
        raw = socket.socket(socket.AF_INET, socket.SOCK_RAW, socket.IPPROTO_UDP)
    except PermissionError:
        print("stand-in: the search needs root for a raw socket; only TCP is served")
        return
    reply = ("%s,%s,AirTouch" % (ip, mac)).encode("ascii")
    out = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    while True:
        packet, _ = raw.recvfrom(65535)
        at = (packet[0] & 0x0F) * 4
        src = socket.inet_ntoa(packet[12:16])
        dst_port = int.from_bytes(packet[at + 2:at + 4], "big")
        if dst_port == search_port and packet[at + 8:] == SEARCH:
            out.sendto(reply, (src, search_port))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--ip", default="127.0.0.1", help="the address it serves and reports")
    parser.add_argument("--port", type=int, default=8899, help="its TCP port")
    parser.add_argument("--mac", default="ACCF23A1B2C4", help="the MAC it reports, 12 hex digits")
    parser.add_argument("--search-port", type=int, default=48899, help="the UDP search port")
    args = parser.parse_args()
    unit = Unit()
    threading.Thread(target=answer_search, args=(args.ip, args.mac, args.search_port), daemon=True).start()
    print("stand-in unit on %s:%d, MAC %s" % (args.ip, args.port, args.mac), flush=True)
    serve_tcp(unit, args.ip, args.port)


if __name__ == "__main__":
    main()
