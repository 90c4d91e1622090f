"""Swaps the type ids 0x01 (attr, where aapt1 insists on it) and 0x03 (anim, pinned there) of the
app package in a packaged apk and in R.txt, so that anim is 0x7f01 as in the given R.java."""
import re, struct, zipfile

A, B = 0x01, 0x03
REFS = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap(rid):
    if rid >> 24 == 0x7f and (rid >> 16) & 0xff in (A, B):
        return (rid & 0xff00ffff) | ({A: B, B: A}[(rid >> 16) & 0xff] << 16)
    return rid


def swap_at(buf, pos):
    struct.pack_into("<I", buf, pos, swap(struct.unpack_from("<I", buf, pos)[0]))


def swap_value(buf, pos):
    """A Res_value at pos: size u16, res0 u8, dataType u8, data u32."""
    if buf[pos + 3] in REFS:
        swap_at(buf, pos + 4)


def chunks(buf, start, end):
    while start < end:
        kind, header, size = struct.unpack_from("<HHI", buf, start)
        yield start, kind, header, size
        start += size


def swap_table(data):
    buf = bytearray(data)
    _, header, size = struct.unpack_from("<HHI", buf, 0)
    for pos, kind, _, psize in chunks(buf, header, size):
        if kind != 0x0200 or struct.unpack_from("<I", buf, pos + 8)[0] != 0x7f:
            continue
        pheader = struct.unpack_from("<H", buf, pos + 2)[0]
        type_strings = pos + struct.unpack_from("<I", buf, pos + 268)[0]
        offsets = type_strings + struct.unpack_from("<H", buf, type_strings + 2)[0]
        first, third = struct.unpack_from("<I", buf, offsets)[0], struct.unpack_from("<I", buf, offsets + 8)[0]
        struct.pack_into("<I", buf, offsets, third)
        struct.pack_into("<I", buf, offsets + 8, first)
        typed, other = [], []
        for cpos, ckind, cheader, csize in chunks(buf, pos + pheader, pos + psize):
            if ckind in (0x0201, 0x0202):
                tid = buf[cpos + 8]
                buf[cpos + 8] = {A: B, B: A}.get(tid, tid)
                if ckind == 0x0201:
                    swap_entries(buf, cpos, cheader)
                typed.append((buf[cpos + 8], len(typed), bytes(buf[cpos:cpos + csize])))
            else:
                other.append((cpos, csize))
        body = b"".join(bytes(buf[p:p + s]) for p, s in other if p >= type_strings)
        body += b"".join(c for _, _, c in sorted(typed))
        start = min(p for p, _ in other if p >= type_strings) if other else pos + pheader
        buf[start:pos + psize] = body
    return bytes(buf)


def swap_entries(buf, cpos, cheader):
    count, entries_start = struct.unpack_from("<II", buf, cpos + 12)
    for i in range(count):
        offset = struct.unpack_from("<I", buf, cpos + cheader + 4 * i)[0]
        if offset == 0xffffffff:
            continue
        entry = cpos + entries_start + offset
        esize, flags = struct.unpack_from("<HH", buf, entry)
        if flags & 0x0001:
            swap_at(buf, entry + 8)
            n = struct.unpack_from("<I", buf, entry + 12)[0]
            for j in range(n):
                item = entry + esize + 12 * j
                swap_at(buf, item)
                swap_value(buf, item + 4)
        else:
            swap_value(buf, entry + esize)


def swap_xml(data):
    buf = bytearray(data)
    _, header, size = struct.unpack_from("<HHI", buf, 0)
    for pos, kind, cheader, csize in chunks(buf, header, size):
        if kind == 0x0180:
            for p in range(pos + cheader, pos + csize, 4):
                swap_at(buf, p)
        elif kind == 0x0102:
            start, attr_size, count = struct.unpack_from("<HHH", buf, pos + cheader + 8)
            for i in range(count):
                swap_value(buf, pos + cheader + start + attr_size * i + 12)
        elif kind == 0x0104:
            swap_value(buf, pos + cheader + 4)
    return bytes(buf)


def swap_apk(path):
    with zipfile.ZipFile(path) as z:
        items = [(info, z.read(info)) for info in z.infolist()]
    with zipfile.ZipFile(path, "w") as z:
        for info, data in items:
            if info.filename == "resources.arsc":
                data = swap_table(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                data = swap_xml(data)
            z.writestr(info, data)


def swap_text(path):
    text = open(path).read()
    open(path, "w").write(re.sub(r"0x7f0[13][0-9a-f]{4}", lambda m: "0x%08x" % swap(int(m.group(0), 16)), text))
