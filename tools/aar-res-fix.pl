#!/usr/bin/perl
# Rewrites the forms that AGP/aapt2 write into AARs and that Debian's aapt (v1) rejects.
# Argument: an unpacked AAR's res directory.
use strict; use warnings;
use File::Find;
my $res = shift;
my @files;
find(sub { push @files, $File::Find::name if /\.xml$/ }, $res);
my %macro;
for my $f (@files) {
  next unless $f =~ m{/values[^/]*/};
  open my $h, '<', $f or die; local $/; my $s = <$h>; close $h;
  while ($s =~ m{<macro name="([^"]+)">([^<]*)</macro>}g) { $macro{$1} = $2 }
}
for my $f (@files) {
  open my $h, '<', $f or die; local $/; my $s = <$h>; close $h;
  my $o = $s;
  if ($f =~ m{/values[^/]*/}) {
    $s =~ s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    $s =~ s{<id name="([^"]+)">\s*</id>}{<item type="id" name="$1"/>}g;
    $s =~ s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;
    $s =~ s{<attr\s+format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
    $s =~ s{<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
    $s =~ s{\s*<macro name="[^"]+">[^<]*</macro>}{}g;
  } else {
    $s =~ s{"\@id/}{"\@+id/}g;
  }
  $s =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $macro{$1} ? $macro{$1} : "\@macro/$1"}ge;
  if ($s ne $o) { open my $w, '>', $f or die; print $w $s; close $w }
}
